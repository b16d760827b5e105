package example;

/** Joins the words of a greeting. */
public class Greeting {
    static String of(String[] words) {
        return words.length == 0 ? "Hello" : String.join(" ", words);
    }
}
