package example.hello;

/**
 * The example application: greets each program argument with the greeting given by the VM
 * option -Dgreeting.
 */
public class Hello {
    public static void main(String[] args) {
        String greeting = System.getProperty("greeting", "Hi");
        for (String name : args) {
            System.out.println(greeting + ", " + name + "!");
        }
    }
}
