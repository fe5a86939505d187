/*
 * Logs in through EndPoints with a hashed password and checks that the configuration and the
 * employee are loaded, and that a wrong or empty password is refused.
 */
package Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

public class EndPointsTest
{

    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
    }

    private static String md5(String pass) throws Exception
    {
        // login receives the MD5 hash of the password, not the password itself.
        return MD5.getInstance().hashData(pass.getBytes());
    }

    @Test
    public void loginLoadsConfigAndEmployee() throws Exception
    {
        EndPoints ep = new EndPoints();
        ModProf mp = ep.login("admin", md5("<password>"), "0");
        assertEquals(1, mp.sysCfg.id);
        assertEquals(1, ep.getEmployee().id);
        assertEquals("admin", ep.getEmployee().login);
    }

    @Test
    public void wrongOrEmptyPasswordIsRefused() throws Exception
    {
        for (String pass : new String[]{"otra", ""})
        {
            try
            {
                new EndPoints().login("admin", md5(pass), "0");
                fail("Entró con la contraseña '" + pass + "'");
            }
            catch (Exception ex)
            {
                // A wrong password and an empty one both give the same message.
                assertEquals("Usuario o contraseña incorrectos", ex.getMessage());
            }
        }
    }
}
