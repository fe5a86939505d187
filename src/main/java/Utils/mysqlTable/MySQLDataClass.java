package Utils.mysqlTable;

import Utils.EndPoints;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * Base de las clases sincronizadas con una tabla: cada subclase tiene un campo público por columna
 * e implementa las operaciones sobre su tabla.
 */
public abstract class MySQLDataClass
{

    public abstract MySQLDataClass select(int id, EndPoints ep) throws Exception;

    /**
     * Returns the generated key.
     */
    public abstract int insert(MySQLDataClass obj, EndPoints ep) throws Exception;

    public abstract void update(MySQLDataClass obj, EndPoints ep) throws Exception;

    public abstract void delete(int id, EndPoints ep) throws Exception;

    public abstract void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception;

    public abstract void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception;

    public abstract void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception;

    public abstract String toString(int id, EndPoints ep) throws Exception;

    /**
     * "value=Label&value=Label", as MySQLEnumCombo.setOptions reads it.
     */
    public abstract String getEnumOptions(String fieldName);

    /**
     * An independent copy of the same class: instance fields are copied, dates as new objects.
     */
    public MySQLDataClass deepCopy() throws Exception
    {
        MySQLDataClass copy = getClass().getDeclaredConstructor().newInstance();
        for (Field f : getClass().getFields())
        {
            if (!Modifier.isStatic(f.getModifiers()))
            {
                Object v = f.get(this);
                f.set(copy, v instanceof Date ? new Date(((Date) v).getTime()) : v);
            }
        }
        return copy;
    }
}
