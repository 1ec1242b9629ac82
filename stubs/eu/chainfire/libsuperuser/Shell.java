// Stand-in for the device's root shell, which no registry serves: it never runs su or anything
// else. No root is available unless a test's own call sets rootAvailable; run records its command.
package eu.chainfire.libsuperuser;

import java.util.ArrayList;
import java.util.List;

public class Shell {

    public static class SU {

        public static boolean rootAvailable = false;
        public static final List<String> commands = new ArrayList<>();

        public static boolean available() {
            return rootAvailable;
        }

        public static synchronized void run(String command) {
            commands.add(command);
        }
    }
}
