/*
 * Checks that Clonning.Clone copies a Serializable row that has a static final field, keeping a
 * changed field value and an equal list.
 */
package Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ClonningTest
{

    public static class Row implements java.io.Serializable
    {
        private static final long serialVersionUID = 1L;
        public int id = 4;
        public ArrayList<String> names = new ArrayList<>(Arrays.asList("a", "b"));
    }

    @Test
    public void clonesAClassWithAStaticFinalField() throws Exception
    {
        Row row = new Row();
        row.id = 7;
        Row copy = Clonning.Clone(row);
        assertEquals(7, copy.id);
        assertEquals(row.names, copy.names);
        // The list must be a new object, not the one shared with the original.
        assertNotSame(row.names, copy.names);
    }
}
