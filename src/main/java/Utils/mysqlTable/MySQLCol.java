package Utils.mysqlTable;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

/**
 * Esta clase se usa para definir las columnas de un {@link MySQLTable}.
 */
public class MySQLCol {

    private final int type;
    private int width;
    private String name;
    private Object opts = null;
    public static final int TYPE_KEY = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_DATE = 2;
    public static final int TYPE_DATE_TIME = 3;
    public static final int TYPE_HOUR = 4;
    public static final int TYPE_DECIMAL = 5;
    public static final int TYPE_INTEGER = 6;
    public static final int TYPE_BOOLEAN = 7;
    public static final int TYPE_ENUM = 8;
    public static final int TYPE_ICON = 9;
    public static final int TYPE_COLOR = 10;
    public static final int TYPE_COLOR_ICON = 11;

    /**
     * Crea una columna para una tabla.
     * @param type tipo de columna que puede ser cualquiera de
     *             estos tipo soportados:
     *             <ul>
     *             <li>{@link #TYPE_KEY}</li>
     *             <li>{@link #TYPE_TEXT}</li>
     *             <li>{@link #TYPE_DATE}</li>
     *             <li>{@link #TYPE_DATE_TIME}</li>
     *             <li>{@link #TYPE_HOUR}</li>
     *             <li>{@link #TYPE_DECIMAL}</li>
     *             <li>{@link #TYPE_INTEGER}</li>
     *             <li>{@link #TYPE_BOOLEAN}</li>
     *             <li>{@link #TYPE_ENUM}</li>
     *             <li>{@link #TYPE_ICON}</li>
     *             <li>{@link #TYPE_COLOR}</li>
     *             <li>{@link #TYPE_COLOR_ICON}</li>
     *             </ul>
     * @param width ancho de la columna
     * @param name nombre de la columna
     * @param args opciones adicionales; para columnas tipo enum se esperan
     *             pares clave=valor separados por &amp;
     */
    public MySQLCol(int type, int width, String name, Object... args) {
        this.type = type;
        this.width = width;
        this.name = name;
        // An ENUM column needs args[0] in the form "k1=v1&k2=v2". Each pair must contain "=", or
        // reading pair[1] throws. Keys and values are trimmed.
        if (type == TYPE_ENUM) {
            if (args.length == 0) {
                throw new RuntimeException("El tipo ENUM requiere configuración adicional.");
            }
            HashMap map = new HashMap();
            String[] pairs = args[0].toString().split("&");
            for (String pair1 : pairs) {
                String[] pair = pair1.split("=");
                map.put(pair[0].trim(), pair[1].trim());
            }
            opts = map;
        } else if (args != null && args.length > 0) {
            opts = args[0];
        }
    }

    /**
     * A key column gets width 0 and a null name, so it takes part in equals and hashCode with
     * those values.
     */
    public MySQLCol(int type) {
        this.type = type;
        if (type != TYPE_KEY) {
            throw new RuntimeException("Solo el TYPE_KEY se puede crear sin ancho y nombre");
        }
    }

    /**
     * TYPE_KEY has no entry here and falls to the default, which throws.
     */
    public static Class getTypeClass(int type) {
        switch (type) {
            case TYPE_DATE_TIME:
                return java.util.Date.class;
            case TYPE_DATE:
                return java.util.Date.class;
            case TYPE_HOUR:
                return java.util.Date.class;
            case TYPE_TEXT:
                return String.class;
            case TYPE_BOOLEAN:
                return Boolean.class;
            case TYPE_DECIMAL:
                return BigDecimal.class;
            case TYPE_INTEGER:
                return Integer.class;
            case TYPE_ENUM:
                return Enum.class;
            case TYPE_COLOR_ICON:
                return Integer.class;
            case TYPE_COLOR:
                return Integer.class;
            case TYPE_ICON:
                return Integer.class;
            // Any value outside 0 to 11, including TYPE_KEY, reaches this branch.
            default:
                throw new RuntimeException("Unrecognized type " + type);
        }
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getOpts() {
        return opts;
    }

    /**
     * Two columns are equal when their type, width, name and options match, the same values the
     * hash combines.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MySQLCol)) {
            return false;
        }
        MySQLCol c = (MySQLCol) obj;
        return type == c.type && width == c.width && Objects.equals(name, c.name) && Objects.equals(opts, c.opts);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 13 * hash + this.type;
        hash = 37 * hash + this.width;
        hash = 61 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 73 * hash + (this.opts != null ? this.opts.hashCode() : 0);
        return hash;
    }

}
