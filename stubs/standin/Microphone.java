// Stand-in for the phone's microphone, shared by the speech engine stand-ins (iFlytek evaluation, Aliyun
// transcription): a run or a test hands it the text that the user says, and the engines "hear" that text.
package standin;

public final class Microphone {
    private static String words = "";
    private static int utterances;

    private Microphone() {
    }

    /** The user says these words; they replace what was said before. */
    public static synchronized void say(String text) {
        words = text == null ? "" : text;
        utterances++;
    }

    /** What the microphone hears now ("" before anything is said). */
    public static synchronized String heard() {
        return words;
    }

    /** How many times something was said; an engine that listens over time takes each new utterance once. */
    public static synchronized int utterances() {
        return utterances;
    }
}
