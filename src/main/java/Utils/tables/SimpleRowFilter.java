/*
 * Row filter that keeps a row when any one column contains the typed words in order. Both sides
 * are upper-cased and stripped of the accents on Á, É, Í, Ó, Ú and Ñ; setFilter builds the pattern
 * that include applies.
 */
package Utils.tables;

import java.util.regex.Pattern;

import javax.swing.RowFilter;

public class SimpleRowFilter extends RowFilter {

    private Pattern pat = null;

    public String removeAccentsAndCase(String s) {
        String r = s.toUpperCase().trim();
        r = r.replace("Á", "A");
        r = r.replace("É", "E");
        r = r.replace("Í", "I");
        r = r.replace("Ó", "O");
        r = r.replace("Ú", "U");
        r = r.replace("Ñ", "N");
        return r;
    }

    public void setFilter(String filter) {
        // Blank or all-space text clears the pattern, so every row passes.
        if( filter.trim().length() == 0 ){
            pat = null;
            return;
        }
        
        StringBuilder sb = new StringBuilder();
        String[] parts = filter.split(" ");
        for (String part : parts) {
            // each word is matched literally, in order
            sb.append(Pattern.quote(removeAccentsAndCase(part)));
            sb.append(".*");
        }
        pat = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
    }

    @Override
    public boolean include(Entry entry) {
        if (pat == null) {
            return true;
        }
        for (int i = 0; i < entry.getValueCount(); i++) {
            // find is unanchored, so "jose per" becomes the quoted words JOSE and PER joined by .*
            // and matches "José Pérez" anywhere in the column.
            if (pat.matcher(removeAccentsAndCase(entry.getStringValue(i))).find()) {
                return true;
            }
        }
        return false;
    }
}
