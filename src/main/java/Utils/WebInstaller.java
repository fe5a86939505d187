/*
 * Generates a shell script that provisions a new instance named by the first argument. The script
 * creates a MySQL database, fills it from a dump of the sigma database, points its sys_cfg row at
 * the new database and a copied files directory, copies the web directory, and registers a
 * GlassFish connection pool and JDBC resource. It is written to /tmp/script.sh, and a child
 * process then changes its mode.
 */
package Utils;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class WebInstaller {
    static public void main(String[] args) 
       throws IOException, Exception {
        // At least one argument is required, and it must be non-empty because charAt(0) is read
        // next.
        String name = args[0].toString();
        // Capitalizes only the first character, e.g. "acme" gives "Acme", which names the
        // /sigma/bdataAcme files directory.
        String capital = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // MySQL root passwords: sigma.rootPass for the mysql commands, sigma.poolPass for sys_cfg and
        // the connection pool; unset, the script keeps the placeholders to edit before it is run.
        String rootPass = System.getProperty("sigma.rootPass", "CHANGE_ME");
        String poolPass = System.getProperty("sigma.poolPass", "secret");
        // Replaces any existing /tmp/script.sh.
        FileWriter fw = new FileWriter("/tmp/script.sh");
        fw.write("#!/bin/sh" + System.lineSeparator());
        // The database must be created before the dump is loaded into it below.
        fw.write("mysql -uroot -p" + rootPass + " -e \"CREATE DATABASE " + name + "\"" + System.lineSeparator());
        // The dump goes to a temporary file, is loaded into the new database on the next line, and
        // is deleted afterwards.
        fw.write("mysqldump -uroot -p" + rootPass + " sigma > /tmp/orig.sql" + System.lineSeparator());
        fw.write("mysql -uroot -p" + rootPass + " " + name + " < /tmp/orig.sql" + System.lineSeparator());
        fw.write("rm -f /tmp/orig.sql" + System.lineSeparator());
        fw.write("mysql -uroot -p" + rootPass + " " + name + " -e \"UPDATE sys_cfg SET db_url = 'jdbc:mysql://127.0.0.1:3306/"+name+"?user=root&pass=" + poolPass + "', files_path = '/sigma/bdata" + capital + "/'\"" + System.lineSeparator());
        fw.write("cp -R /sigma/bdata/ /sigma/bdata" + capital + System.lineSeparator());
        fw.write("cp -R /var/www/sigma/ /var/www/" + name + "/" + System.lineSeparator());
        // Renames sigmads to the new name plus "ds" in the copied jnlp, which matches the resource
        // created on the last script line.
        fw.write("replace sigmads " + name + "ds -- /var/www/" + name + "/qualisys.jnlp" + System.lineSeparator());
        fw.write("/root/glassfish4/bin/asadmin create-jdbc-connection-pool --datasourceclassname com.mysql.jdbc.jdbc2.optional.MysqlConnectionPoolDataSource  --restype javax.sql.ConnectionPoolDataSource --property user=root:password=" + poolPass + ":databaseName="+name+":serverName=127.0.0.1:portNumber=3306 "+name+"_pool"+System.lineSeparator());
        // The resource refers to the pool by name, so the pool command has to come first.
        fw.write("/root/glassfish4/bin/asadmin create-jdbc-resource  --connectionpoolid "+name+"_pool "+name+"ds"+System.lineSeparator());
        // Closing flushes the text to disk before the mode is changed.
        fw.close();
        // The script is only written and made executable (and readable) by its owner alone here; it
        // is never run.
        exec("chmod 700 /tmp/script.sh");
        System.out.println("El script se generó en /tmp/script.sh");
    }

    /**
     * Runs the command as a child process and echoes each line of its standard output until the
     * stream ends.
     */
    private static void exec( String command ) throws Exception {
        Process p = Runtime.getRuntime().exec( command );
        // leer lo que el comando devuelve
        BufferedReader in = new BufferedReader(
        new InputStreamReader( p.getInputStream() ) );

        String line = null;
        while ( (line = in.readLine()) != null ) {
            System.out.println(line);
        }
    }
    
}
