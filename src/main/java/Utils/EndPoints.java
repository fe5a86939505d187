/*
 * Holds one client session's state: the server address, the credential from login, the logged-in
 * employee and an admin-logs flag. login authenticates, stores the credential and then runs
 * prepareEp. prepareEp sends one batch of queries for server time, system configuration, the
 * employee row and, when a module is given, the module, the profile and access checks. It sets the
 * employee on the EndPoints and returns the rest in a ModProf. Methods that read the credential
 * need login or setCredential to have run first.
 */
package Utils;

import Utils.mysqlTable.Credential;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;

import forms.general.Employee;
import forms.general.Menu;
import forms.general.Profile;
import forms.system.cfg.SysCfg;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EndPoints
{

    private boolean viewAdminLogs;
    /**
     * Read from the sigma.address system property, with a fallback. The constructor then makes
     * sure it ends with a slash.
     */
    private String address = System.getProperty("sigma.address", "http://app.example/sched/");
    private Credential credential;
    private Employee employee;
    /**
     * Field initializers run in declaration order, so address is already set here, before the
     * constructor appends the slash. Only the host part matters for this check.
     */
    private final boolean isLocal = isLocal(address);

    public EndPoints()
    {
        address += (address.endsWith("/") ? "" : "/");
    }

    private static boolean isLocal(String address)
    {
        try
        {
            // URL parsing errors and host lookup errors are both IOExceptions. Either one is
            // logged and the address is treated as not local.
            InetAddress ia = InetAddress.getByName(new URL(address).getHost());
            return ia.isAnyLocalAddress()
                    || ia.isLoopbackAddress();
        }
        catch (IOException ex)
        {
            EndPoints.log(ex);
            return false;
        }
    }

    public String getSessionId()
    {
        return credential.getSessionId();
    }

    public Credential getCredential()
    {
        return credential;
    }

    public void setCredential(Credential credential)
    {
        this.credential = credential;
    }

    public String getAddress()
    {
        return address;
    }

    /**
     * Results are read back below in the same order the queries are added here, and each
     * conditional read sits under the same condition as its query. Adding or moving a query means
     * changing both lists together.
     */
    public static ModProf prepareEp(Integer modId, Integer profId, EndPoints ep) throws Exception
    {
        ModProf rta = new ModProf();
        MySQLMultiQuery mq = new MySQLMultiQuery();
        mq.addQuery("SELECT NOW();");
        mq.addQuery(SysCfg.getSelectQuery(1));
        mq.addQuery(Employee.getSelectQuery(ep.getCredential().getEmployeeId()));
        if (modId != null)
        {
            mq.addQuery(Menu.getSelectQuery(modId));
            mq.addQuery(Profile.getSelectQuery(profId));
            // Employee 1 skips this check. For anyone else it yields true when no login row ties
            // the employee to the requested profile.
            if (ep.getCredential().getEmployeeId() != 1)
            {
                mq.addQuery("SELECT COUNT(*) = 0"
                        + "\nFROM login l"
                        + "\nWHERE l.profile_id = " + profId
                        + " AND l.employee_id = " + ep.getCredential().getEmployeeId());
            }
        }
        if (ep.getCredential().getEmployeeId() != 1)
        {
            // True when the employee has more than one login row; this value becomes showProfiles.
            mq.addQuery("SELECT COUNT(*) > 1 FROM login WHERE employee_id = " + ep.getCredential().getEmployeeId());
        }
        mq.getResults(ep);
        Date servDates = mq.getAsDate();
        rta.sysCfg = SysCfg.getFromRow(mq.getAsRow());
        // The employee is stored on ep before the access and clock checks, so it stays set even
        // when one of those checks throws.
        ep.setEmployee(Employee.getFromRow(mq.getAsRow()));
        if (modId != null)
        {
            rta.mod = Menu.getFromRow(mq.getAsRow());
            rta.prof = Profile.getFromRow(mq.getAsRow());
            // Throws when the profile check above came back true, meaning the employee has no
            // login for that profile.
            if (ep.getCredential().getEmployeeId() != 1 && mq.getAsBoolean())
            {
                throw new Exception("No tiene autorización al perfil");
            }
        }
        if (ep.getCredential().getEmployeeId() != 1)
        {
            rta.showProfiles = mq.getAsBoolean();
        }
        else
        {
            rta.showProfiles = true;
        }

        long serv = servDates.getTime(), local = new Date().getTime();

        // 300000 ms is five minutes. A server time of 10:00:00 against a local 10:06:00 differs by
        // 360000 ms and fails.
        if (Math.abs(serv - local) > 300000L)
        {
            DateFormat df = new SimpleDateFormat("dd/MMMM/yyyy hh:mm:ss a");
            throw new Exception("La hora de su equipo no está correctamente configurada.\nLa hora del servidor es " + df.format(servDates) + "\nContacte a la oficina de sistemas.");
        }

        return rta;
    }

    /**
     * Calls prepareEp without a module, so only the time, configuration, employee and
     * profile-count queries are sent.
     */
    public ModProf login(String login, String mdPass, String sign) throws Exception
    {
        // Login
        Credential c = MySQLMultiQuery.login(login, mdPass, this);
        credential = c;
        // Employee 1 gets admin logs; for everyone else the flag is reset to false on each login.
        viewAdminLogs = credential.getEmployeeId() == 1;

        if (credential.getEmployeeId() == 1)
        {
            Integer repId = null;
            setViewAdminLogs(true);
            if (repId != null)
            {
                credential.setEmployeeId(repId);
                new MySQLQuery("UPDATE session_login SET employee_id = " + credential.getEmployeeId() + " WHERE session_id = '" + credential.getSessionId() + "'").executeUpdate(this);
            }
        }

        //Init
        return prepareEp(null, null, this);
    }

    public static void log(Exception ex)
    {
        Logger.getLogger("global").log(Level.SEVERE, "", ex);
    }

    public boolean isLocal()
    {
        return isLocal;
    }

    public Employee getEmployee()
    {
        return employee;
    }

    public int getEmployeeId()
    {
        return getCredential().getEmployeeId();
    }

    public void setEmployee(Employee employee)
    {
        this.employee = employee;
    }

    public boolean viewAdminLogs()
    {
        return viewAdminLogs;
    }

    public void setViewAdminLogs(boolean viewAdminLogs)
    {
        this.viewAdminLogs = viewAdminLogs;
    }

    public SysCfg sysCfg() throws Exception
    {
        return new SysCfg().select(1, this);
    }

    public String getPoolName()
    {
        return "sigma";
    }

    /**
     * Called after the user's preferences or password change. sysCfg() reads sys_cfg anew on every
     * call and the employee row is updated in place, so no configuration is held here to drop.
     */
    public void clearCfgCache()
    {
    }

}
