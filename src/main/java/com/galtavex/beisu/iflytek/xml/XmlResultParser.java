/*
 * Walks the XML once with a pull parser and acts only on start tags. The tag at depth 2 gives the
 * category and language, the tag at depth 4 gives the overall scores and content, and each
 * sentence or word tag adds one line to its builder. Sentence and word scores are converted as
 * they are read, which relies on the depth-2 tag coming first. The total is converted later, in
 * toString. A malformed document keeps what was read so far and puts the message in except_info,
 * so parse returns a result instead of throwing.
 */
package com.galtavex.beisu.iflytek.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * 解析讯飞评测（ISE）返回的 XML：rec_paper 下的 read_chapter / read_word 给出总分等，sentence、word 给出每句、每词的得分，
 * dp_message 16 为漏读。返回的 Result 的 toString() 是给用户看的结果（英文 0-5 分换成百分制），每项一行：
 * <pre>
 * 评测内容：…
 * 总分：85
 * 句子评分：
 * 句子内容：85
 * 单词评分：
 * 单词：100
 * 单词：0（漏读）
 * </pre>
 * 被判为乱读时在“总分”行前加一行“检测到乱读”。
 */
public class XmlResultParser {

    public Result parse(String xml) {
        ReadResult result = new ReadResult();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // Depth is 1 at the root, so 2 is a child of the root; right after a START_TAG,
                // getDepth counts that tag.
                if (parser.getDepth() == 2) {
                    result.category = tag;
                    result.language = parser.getAttributeValue(null, "lan");
                } else if (parser.getDepth() == 4) {
                    result.content = parser.getAttributeValue(null, "content");
                    result.total_score = number(parser, "total_score");
                    result.accuracy_score = number(parser, "accuracy_score");
                    result.fluency_score = number(parser, "fluency_score");
                    result.integrity_score = number(parser, "integrity_score");
                    result.beg_pos = (int) number(parser, "beg_pos");
                    result.end_pos = (int) number(parser, "end_pos");
                    result.time_len = (int) number(parser, "time_len");
                    // parseBoolean gives false for a missing attribute, so is_rejected turns on
                    // only for the text true.
                    result.is_rejected = Boolean.parseBoolean(parser.getAttributeValue(null, "is_rejected"));
                    result.except_info = parser.getAttributeValue(null, "except_info");
                } else if ("sentence".equals(tag)) {
                    // Converted here with the language already known from the depth-2 tag.
                    result.sentenceLines.append(parser.getAttributeValue(null, "content")).append('：')
                            .append(result.hundred(number(parser, "total_score"))).append('\n');
                } else if ("word".equals(tag)) {
                    String word = parser.getAttributeValue(null, "content");
                    // sil and fil entries are skipped, so they never appear in the word lines or
                    // in the averages Utils takes from them.
                    if (!"sil".equals(word) && !"fil".equals(word)) {
                        result.wordLines.append(word).append('：').append(result.hundred(number(parser, "total_score")))
                                .append("16".equals(parser.getAttributeValue(null, "dp_message")) ? "（漏读）" : "")
                                .append('\n');
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Returns everything parsed before the error; only except_info changes.
            result.except_info = e.getMessage();
        }
        return result;
    }

    private static float number(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // A missing attribute counts as 0; a non-numeric one throws NumberFormatException, which
        // the catch in parse does not cover.
        return value == null ? 0 : Float.parseFloat(value);
    }

    private static class ReadResult extends Result {
        final StringBuilder sentenceLines = new StringBuilder();
        final StringBuilder wordLines = new StringBuilder();

        int hundred(float score) {
            // Chinese scores are already out of 100; other languages score 0-5 and are scaled by
            // 20, so 4.26 becomes 85.2, which rounds to 85.
            return Math.round("cn".equals(language) ? score : score * 20);
        }

        @Override
        public String toString() {
            // Builds the text that Utils reads back, since its patterns look for the 总分： line and
            // for the lines after 单词评分：.
            return "评测内容：" + content + "\n" + (is_rejected ? "检测到乱读\n" : "") + "总分：" + hundred(total_score)
                    + "\n句子评分：\n" + sentenceLines + "单词评分：\n" + wordLines;
        }
    }
}
