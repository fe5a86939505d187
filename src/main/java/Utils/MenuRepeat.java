/*
 * Prints to standard error the menu options that each active profile with at least one login is
 * permitted and that fall under a module other than the profile's own. A first query returns one
 * row per such profile: id, module id, name and module label. One permission query per profile is
 * then added to a MySQLMultiQuery and all of them run in a single getResults call.
 */
package Utils;

import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;

/**
 * Esta clase esta desarrollada para revisar que los perfiles tengan los mismos
 * permisos en el modulo original y el extendido
 */
public class MenuRepeat {

    public static String check(EndPoints ep) throws Exception {
        MySQLQuery q = new MySQLQuery("SELECT p.id, p.menu_id, p.name, m.label FROM login l "
                + "INNER JOIN profile p ON p.id = l.profile_id "
                + "INNER JOIN menu m ON m.id = p.menu_id "
                + "WHERE p.active = 1 "
                + "GROUP BY p.id");
        Object[][] objs = q.getRecords(ep);
        MySQLMultiQuery mq = new MySQLMultiQuery();
        for (Object[] o : objs) {
            // Climbs up to three parent levels from the permitted menu, ignoring panel rows, and
            // takes the topmost ancestor found as the option's module. For example, if an option
            // sits under a submenu under module 7 and the profile's module is 5, modu is 7 and the
            // row is kept by HAVING.
            mq.addQuery("SELECT IFNULL(m4.id, IFNULL(m3.id, m2.id)) AS modu, "
                    + "IFNULL(m4.label, IFNULL(m3.label, m2.label)), "
                    + "CONCAT(m.label,'/', IFNULL(m2.label, ''),'/', IFNULL(m3.label, ''),'/', IFNULL(m4.label, '')) "
                    + "FROM permission p "
                    + "LEFT JOIN menu m ON m.id = p.menu_id AND m.reg_type <> 'panel' "
                    + "LEFT JOIN menu m2 ON m2.id = m.sup_id AND m2.reg_type <> 'panel' "
                    + "LEFT JOIN menu m3 ON m3.id = m2.sup_id AND m3.reg_type <> 'panel' "
                    + "LEFT JOIN menu m4 ON m4.id = m3.sup_id AND m4.reg_type <> 'panel' "
                    + "WHERE p.profile_id = " + o[0] + " "
                    + "HAVING modu <> " + o[1] + "");

        }
        mq.getResults(ep);
        System.err.println("Opción, Perfil, Modulo, Modulo Ext.");
        for (Object[] o : objs) {
            // getResult is called once per profile, in the same loop order used for addQuery, so
            // each call is paired with its profile. Reordering either loop would attach rows to
            // the wrong profile.
            Object[][] menus = mq.getResult();

            for (Object[] oM : menus) {

                // Columns match the header: full menu path, profile name, the profile's module
                // label and the other module's label.
                System.err.println(oM[2] + ", " + o[2] + ", " + o[3] + ", " + oM[1]);
            }

        }
        // The report goes only to standard error; the return value is always "ok".
        return "ok";
    }
}
