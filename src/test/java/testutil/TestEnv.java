package testutil;

import Utils.EndPoints;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Locale;

import sched.SchedServer;

/**
 * Test harness: one test database and one server stand-in ({@link SchedServer}) per JVM.
 * <p>
 * {@link #start()} (re)creates the database named by the system property {@code sigma.test.db}
 * (default {@code sigma_test}) on the local MariaDB (127.0.0.1:3306, root, empty password),
 * loads {@code db/schema.sql} and {@code db/seed.sql} into it, starts the server on a free port
 * and sets the system property {@code sigma.address}, which every {@code new EndPoints()} reads,
 * and the Spanish locale that {@code forms.Main} sets.
 * Call it first (for example in {@code @BeforeClass}); later calls only return the address.
 * <p>
 * {@link #admin()} logs in the seeded administrator ({@code admin}, password {@code <password>}),
 * {@link #db()} opens JDBC on the test database to check what reached it, and {@link #reload()}
 * puts back the seeded rows (sessions included: log in again afterwards).
 */
public class TestEnv
{

    private static String address;

    public static synchronized String start() throws Exception
    {
        if (address == null)
        {
            // As forms.Main does before any window, so message boxes read "Sí", "No", "Aceptar".
            Locale.setDefault(new Locale("es", "ES"));
            reload();
            HttpServer http = SchedServer.start(0, SchedServer.jdbcUrl("127.0.0.1", dbName()), "root", "");
            address = "http://127.0.0.1:" + http.getAddress().getPort() + "/sched/";
            System.setProperty("sigma.address", address);
        }
        return address;
    }

    public static String dbName()
    {
        return System.getProperty("sigma.test.db", "sigma_test");
    }

    public static Connection db() throws Exception
    {
        return DriverManager.getConnection(SchedServer.jdbcUrl("127.0.0.1", dbName()), "root", "");
    }

    public static synchronized void reload() throws Exception
    {
        try (Connection con = DriverManager.getConnection(SchedServer.jdbcUrl("127.0.0.1", "") + "&allowMultiQueries=true", "root", ""))
        {
            Statement st = con.createStatement();
            st.execute("DROP DATABASE IF EXISTS `" + dbName() + "`");
            st.execute("CREATE DATABASE `" + dbName() + "` CHARACTER SET utf8mb4");
            st.execute("USE `" + dbName() + "`");
            st.execute(Files.readString(Paths.get("db/schema.sql")));
            st.execute(Files.readString(Paths.get("db/seed.sql")));
        }
    }

    public static EndPoints admin() throws Exception
    {
        start();
        byte[] md5 = MessageDigest.getInstance("MD5").digest("<password>".getBytes(StandardCharsets.UTF_8));
        EndPoints ep = new EndPoints();
        ep.login("admin", String.format("%032x", new BigInteger(1, md5)), "0");
        return ep;
    }
}
