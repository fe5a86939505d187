/*
 * Runs WebInstaller.main with the name "demo" and reads the script it writes to /tmp/script.sh.
 * The tests check the database name, paths and connection settings, and that the passwords come
 * from system properties when set.
 */
package Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Test;

public class WebInstallerTest
{

    @Test
    public void writesTheInstallScriptForTheGivenName() throws Exception
    {
        WebInstaller.main(new String[] {"demo"});
        File script = new File("/tmp/script.sh");
        String text = Files.readString(script.toPath());
        // The script must be executable and must not be readable by other users.
        assertTrue(script.canExecute());
        assertTrue(text.contains("CREATE DATABASE demo\""));
        // Without the properties, the root password in the script is CHANGE_ME.
        assertTrue(text.contains("mysql -uroot -pCHANGE_ME demo < /tmp/orig.sql"));
        assertTrue(text.contains("files_path = '/sigma/bdataDemo/'"));
        assertTrue(text.contains("create-jdbc-resource  --connectionpoolid demo_pool demods"));
        assertTrue(text.contains("db_url = 'jdbc:mysql://127.0.0.1:3306/demo?"));
        assertFalse(Files.getPosixFilePermissions(script.toPath()).contains(PosixFilePermission.OTHERS_READ));
    }

    @Test
    public void takesThePasswordsFromTheSettings() throws Exception
    {
        // The passwords are read from these system properties.
        System.setProperty("sigma.rootPass", "r00t");
        System.setProperty("sigma.poolPass", "p00l");
        try
        {
            WebInstaller.main(new String[] {"demo"});
        }
        finally
        {
            // They are cleared in finally so the other test sees the defaults.
            System.clearProperty("sigma.rootPass");
            System.clearProperty("sigma.poolPass");
        }
        String text = Files.readString(new File("/tmp/script.sh").toPath());
        assertTrue(text.contains("mysql -uroot -pr00t demo < /tmp/orig.sql"));
        assertTrue(text.contains("user=root&pass=p00l'") && text.contains("password=p00l:databaseName=demo"));
        // Neither default value may remain once both properties are set.
        assertFalse(text.contains("CHANGE_ME") || text.contains("secret"));
    }
}
