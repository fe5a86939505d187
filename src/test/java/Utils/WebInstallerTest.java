package Utils;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class WebInstallerTest
{

    @Test
    public void writesTheInstallScriptForTheGivenName() throws Exception
    {
        WebInstaller.main(new String[] {"demo"});
        File script = new File("/tmp/script.sh");
        String text = Files.readString(script.toPath());
        assertTrue(script.canExecute());
        assertTrue(text.contains("CREATE DATABASE demo\""));
        assertTrue(text.contains("mysql -uroot -pCHANGE_ME demo < /tmp/orig.sql"));
        assertTrue(text.contains("files_path = '/sigma/bdataDemo/'"));
        assertTrue(text.contains("create-jdbc-resource  --connectionpoolid demo_pool demods"));
    }
}
