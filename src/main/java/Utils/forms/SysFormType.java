/*
 * Defines a fixed catalog of form types as public static constants, each pairing a numeric id, a
 * display name and a SELECT query. getTypes finds the constants by reflection over the class's own
 * fields and returns them sorted by display name; the combo box in this package lists them in that
 * order. containFields asks the database through MySQLQuery whether a type has any active
 * mandatory form fields, matching sys_frm_field.type_id against the constant's id.
 */
package Utils.forms;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLQuery;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SysFormType {

    /**
     * Matched against sys_frm_field.type_id in containFields; the constants below use ids 1
     * through 24, each once.
     */
    public int id;
    public String name;
    /**
     * Holds a full SELECT statement rather than a table name; every query shown returns id as its
     * first column.
     */
    public String ownerTable;
 
    /**
     * getTypes picks up any static field of this type through reflection, so declaring a constant
     * here is enough for it to appear in the list.
     */
    public final static SysFormType MTO_VEHICLE = new SysFormType(1, "Flota - Vehículos", "SELECT id, plate FROM vehicle WHERE active = 1 AND visible = 1");
    public final static SysFormType MTO_DRIVER = new SysFormType(2, "Flota - Conductores", "SELECT id, CONCAT(first_name, ' ', last_name) FROM employee WHERE driver AND active = 1 AND guest = 0");
    public final static SysFormType MTO_CONTRACTOR = new SysFormType(3, "Flota - Contratista", "SELECT id, CONCAT(first_name, ' ', last_name) FROM mto_contractor WHERE active = 1");
    public final static SysFormType PER_EMPLOYEE = new SysFormType(4, "Talento - Empleado", "SELECT id, CONCAT(first_name, ' ', last_name) FROM per_employee WHERE active = 1");
    public final static SysFormType QUALITY_IND = new SysFormType(5, "Calidad - Indicadores", "SELECT id, name FROM cal_indicator WHERE active = 1");
    public final static SysFormType QUALITY_MEET = new SysFormType(6, "Calidad - Reuniones", "SELECT id FROM cal_meet");
    public final static SysFormType PER_EMP_CTR = new SysFormType(7, "Talento - Contratos", "SELECT id FROM per_contract WHERE last = 1");
    public final static SysFormType DT_FORMAT_PROVIDER = new SysFormType(8, "Proveedores - Proveedor", "SELECT id FROM prov_provider");
    public final static SysFormType DT_FORMAT_GUEST = new SysFormType(9, "Sistema - Usuarios", "SELECT id FROM employee WHERE guest = 1  AND active = 1");
    public final static SysFormType DT_FORMAT_WORK_ORDER = new SysFormType(10, "Flota - Orden", "SELECT id FROM work_order WHERE canceled = 0");
    public final static SysFormType DT_FORMAT_ITEM_ORDER = new SysFormType(11, "Flota - Costo Orden", "SELECT id FROM item");
    public static final SysFormType DT_FORMAT_ACCIDENT = new SysFormType(12, "Flota - Accidentes/Incidentes", "SELECT id FROM mto_accident");
    public final static SysFormType DT_FORMAT_ORD_TANK_CLIENT = new SysFormType(13, "Estacionarios - Clientes Estacionarios ", "SELECT id FROM ord_tank_client where active = 1");
    public final static SysFormType DT_FORMAT_PER_TRAINING = new SysFormType(14, "Talento - Capacitación", "SELECT id FROM per_training");
    public static final SysFormType DT_FORMAT_PER_ACCIDENT = new SysFormType(15, "Talento - Accidentes", "SELECT id FROM per_accident WHERE active = 1 ");
    public static final SysFormType DT_FORMAT_SIEMBRA_CONTRACT = new SysFormType(16, "Siembra - Contratos", "SELECT id FROM contract");
    public static final SysFormType DT_FORMAT_INV_STORE = new SysFormType(17, "Cilindros - Almacén", "SELECT id FROM inv_store WHERE active = 1");
    public static final SysFormType DT_FORMAT_INV_PATH = new SysFormType(18, "Cilindros - Rutas", "SELECT id FROM inv_path");
    public static final SysFormType PQR_OTHERS = new SysFormType(19, "Atención al Cliente - Reclamantes", "SELECT id FROM ord_pqr_others");
    public static final SysFormType DT_FORMAT_EQS = new SysFormType(20, "Mantenimiento de Activos - Equipos", "SELECT id FROM eqs_equip");
    public static final SysFormType DT_FORMAT_TANK = new SysFormType(21, "Estacionarios - Tanque Cliente", "SELECT id FROM est_tank WHERE active = 1");
    public static final SysFormType DT_FORMAT_BILLING = new SysFormType(22, "Facturación - Edificios", "SELECT id FROM billing_pasto.bill_building");
    public static final SysFormType PQR_CYLS = new SysFormType(23, "Atención al Cliente - Cilindros", "SELECT id FROM ord_pqr_cyl");
    public static final SysFormType ORD_CTR_IDX = new SysFormType(24, "Atención al Cliente - Contratos Provisionales", "SELECT id FROM ord_contract_index WHERE active = 1");

    public SysFormType(int id, String name, String ownerTable) {
        this.id = id;
        this.name = name;
        this.ownerTable = ownerTable;
    }

    /**
     * Builds and returns a new list on each call, so callers may modify it.
     */
    public static List<SysFormType> getTypes(){
        
        List<SysFormType> types = new ArrayList<>();
        
        try {
            for(Field fld : SysFormType.class.getDeclaredFields()){
                // Only fields declared as SysFormType pass this test, so the instance fields id,
                // name and ownerTable are skipped; get(null) reads each static constant.
                if(fld.getType().equals(SysFormType.class))
                    types.add((SysFormType)fld.get(null));
            }
        } catch (SecurityException | IllegalArgumentException | IllegalAccessException ex) {
            // A reflection failure is logged, and the constants collected before it are still
            // sorted and returned.
            Logger.getLogger(SysFormType.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        Collections.sort(types, new Comparator<SysFormType>(){

            @Override
            public int compare(SysFormType o1, SysFormType o2) {
                // String.compareTo orders by character code, so "Atención al Cliente - Cilindros"
                // sorts before "Calidad - Indicadores", and a name starting with an accented
                // capital would sort after every plain ASCII letter.
                return o1.name.compareTo(o2.name);
            }
            
        });
        
        return types;
    } 
    
    
    public static Boolean containFields(EndPoints ep, SysFormType type) throws Exception{
        // The integer id is concatenated into the SQL text; the result is true when at least one
        // active row marked mandatory exists for that type, and any database error reaches the
        // caller.
        return new MySQLQuery("SELECT COUNT(*)>0 FROM sys_frm_field WHERE active = 1 AND type_id = "+type.id+" AND mandatory = 1 ").getAsBoolean(ep);
    }
}
