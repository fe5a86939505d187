/*
 * Dumps a two-dimensional array into a new temporary text file and opens it with the desktop's
 * default application. Each row becomes one line, with every cell followed by a semicolon, between
 * start and end marker lines.
 */
package Utils;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class WriteTxt {

    public static void WriteTxt(String title, Object[][] data) throws Exception{
         BufferedWriter    writer=null;
            try{
                // The title is used as the temp-file prefix, which must be at least three
                // characters long.
                File f = File.createTempFile(title, ".txt");
                FileWriter fw = new FileWriter(f);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write("--------------------------------Inicio--------------------------");
                bw.write("\n");
                for (int i = 0; i < data.length; i++) {
                Object[] data1 = data[i];
                for (int j = 0; j < data1.length; j++) {
                    // A null cell is written as "null".
                    bw.write(data1[j]+";");
                }
                bw.write("\n");
                }
                bw.write("--------------------------------Fin--------------------------");
                bw.close();
                Desktop.getDesktop().open(f);
            }catch(Exception e){ 
                e.printStackTrace();
            }
            finally{
                try{
                    writer.close();
                }
                catch(Exception e){}
           }
        }
}
