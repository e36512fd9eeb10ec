/*
 * Runs the Jetifier's default configuration over every jar named on the command line in one batch,
 * writing each result beside its input with a ".jetified" suffix, then renames each output over
 * its input.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Build step (pom.xml): rewrites the android.support references of the given jars to androidx, in place. */
public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        for (String jar : args) files.add(new FileMapping(new File(jar), new File(jar + ".jetified")));
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
            .transform2(files, true, false);
        // The renames start only after transform2 returns, so every jar has been read before any
        // of them is replaced.
        for (String jar : args) new File(jar + ".jetified").renameTo(new File(jar));
    }
}
