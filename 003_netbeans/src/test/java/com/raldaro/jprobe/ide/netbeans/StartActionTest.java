package com.raldaro.jprobe.ide.netbeans;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class StartActionTest extends StandInIdeTest {
    /** N1-N4: the registered action runs the launcher with its function and starts its tool with the .jpl. */
    @ParameterizedTest
    @CsvSource({ "StartConsoleAction, none, jpconsole", "StartCoverageAction, coverage, jpcoverage",
            "StartMemorydebuggerAction, heapdump, jpmemorydebugger", "StartProfilerAction, performance, jpprofiler" })
    void startsItsToolWithTheJpl(String action, String function, String tool) throws Exception {
        // The name is resolved in this test's package; asSubclass throws if the class is not a
        // StartAction.
        Class<? extends StartAction> type = Class.forName(getClass().getPackageName() + "." + action)
                .asSubclass(StartAction.class);

        String out = run(type, node(builtJ2SE(), "src/example/Hello.java"));

        // The launcher prints each argument on its own line, indented by two spaces.
        assertTrue(out.contains("  -jp_function=" + function + "\n"), out);
        assertTrue(out.contains("log> " + tool + " " + JPL.getPath() + "\n"), out);
        assertTrue(jpl().contains("jp_function=" + function + "\n"), jpl());
        // main_class comes from the selected source, example/Hello.java.
        assertTrue(jpl().contains("main_class=example.Hello\n"), jpl());
    }
}
