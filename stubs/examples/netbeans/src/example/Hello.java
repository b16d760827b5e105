package example;

/** The example application: prints its arguments as a greeting. */
public class Hello {
    public static void main(String[] args) {
        System.out.println(Greeting.of(args));
    }
}
