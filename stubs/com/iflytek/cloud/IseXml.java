// Part of the iFlytek evaluation stand-in: scores the heard text against the reference text word by word
// (matched words 5, missed words 0 and marked dp_message 16) and writes the ISE XML result: xml_result /
// <category> / rec_paper / read_chapter (read_word for words) / sentence / word, scores on iFlytek's English 0-5 scale.
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class IseXml {
    /** Frames (10 ms each) one heard word takes. */
    static final int WORD_FRAMES = 40;
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+|\\p{IsHan}");

    private IseXml() {
    }

    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(text == null ? "" : text);
        while (m.find()) {
            words.add(m.group());
        }
        return words;
    }

    static String build(String category, String language, String reference, String heard) {
        boolean wordItems = "read_word".equals(category);
        List<String> sentences = new ArrayList<>();
        StringBuilder content = new StringBuilder();
        for (String line : reference.split("\n")) {
            if (line.trim().isEmpty() || line.trim().startsWith("[")) {
                continue;
            }
            content.append(content.length() == 0 ? "" : " ").append(line.trim());
            for (String s : wordItems ? new String[]{line} : line.split("(?<=[.!?;])")) {
                if (!words(s).isEmpty()) {
                    sentences.add(s.trim());
                }
            }
        }
        List<String> ref = words(content.toString());
        List<String> said = words(heard);
        boolean[] matched = match(ref, said);
        int hits = 0;
        for (boolean b : matched) {
            hits += b ? 1 : 0;
        }
        // Fluency, integrity and total scores all take this one ratio (3 of 4 reference words said
        // gives 3.750000 for each), whereas the real engine scores each of them separately from
        // the audio.
        float total = ref.isEmpty() ? 0 : 5f * hits / ref.size();
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" ?>\n<xml_result>\n<").append(category)
                .append(" lan=\"").append(language != null && language.startsWith("zh") ? "cn" : "en")
                .append("\" type=\"study\" version=\"7,0,0,1024\">\n<rec_paper>\n<");
        String inner = wordItems ? "read_word" : "read_chapter";
        x.append(inner);
        attr(x, "accuracy_score", said.isEmpty() ? 0 : 5f * hits / said.size());
        attr(x, "beg_pos", 0);
        attr(x, "content", content);
        attr(x, "end_pos", said.size() * WORD_FRAMES);
        attr(x, "except_info", said.isEmpty() ? 28673 : 0);
        attr(x, "fluency_score", total);
        attr(x, "integrity_score", total);
        attr(x, "is_rejected", !said.isEmpty() && hits == 0);
        attr(x, "time_len", said.size() * WORD_FRAMES);
        attr(x, "total_score", total);
        attr(x, "word_count", ref.size());
        x.append(">\n");
        int w = 0;
        int pos = 0;
        for (int s = 0; s < sentences.size(); s++) {
            List<String> sw = words(sentences.get(s));
            StringBuilder words = new StringBuilder();
            int begin = pos;
            int sentenceHits = 0;
            for (int i = 0; i < sw.size(); i++, w++) {
                int end = matched[w] ? pos + WORD_FRAMES : pos;
                words.append("<word");
                attr(words, "beg_pos", pos);
                attr(words, "content", sw.get(i));
                attr(words, "dp_message", matched[w] ? 0 : 16);
                attr(words, "end_pos", end);
                attr(words, "global_index", w);
                attr(words, "index", i);
                attr(words, "time_len", end - pos);
                attr(words, "total_score", matched[w] ? 5f : 0f);
                words.append("/>\n");
                sentenceHits += matched[w] ? 1 : 0;
                pos = end;
            }
            x.append("<sentence");
            attr(x, "beg_pos", begin);
            attr(x, "content", sentences.get(s));
            attr(x, "end_pos", pos);
            attr(x, "index", s);
            attr(x, "time_len", pos - begin);
            attr(x, "total_score", 5f * sentenceHits / sw.size());
            attr(x, "word_count", sw.size());
            x.append(">\n").append(words).append("</sentence>\n");
        }
        return x.append("</").append(inner).append(">\n</rec_paper>\n</").append(category).append(">\n</xml_result>").toString();
    }

    /** Which reference words were said, in order (longest common subsequence, case ignored). */
    private static boolean[] match(List<String> ref, List<String> said) {
        int[][] lcs = new int[ref.size() + 1][said.size() + 1];
        for (int i = ref.size() - 1; i >= 0; i--) {
            for (int j = said.size() - 1; j >= 0; j--) {
                lcs[i][j] = ref.get(i).equalsIgnoreCase(said.get(j)) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        boolean[] matched = new boolean[ref.size()];
        for (int i = 0, j = 0; i < ref.size() && j < said.size(); ) {
            if (ref.get(i).equalsIgnoreCase(said.get(j))) {
                matched[i++] = true;
                j++;
            } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        return matched;
    }

    private static void attr(StringBuilder x, String name, Object value) {
        String v = value instanceof Float ? String.format(Locale.US, "%.6f", value) : String.valueOf(value);
        x.append(' ').append(name).append("=\"").append(v.replace("&", "&amp;").replace("<", "&lt;")
                .replace("\"", "&quot;")).append('"');
    }
}
