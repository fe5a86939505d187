package Utils.mysqlTable;

/**
 * Lo que loginV2.php devuelve al iniciar sesión.
 */
public class Credential
{

    private int employeeId;
    private String sessionId;
    private Integer daysLeftPasswordExpiration;

    public int getEmployeeId()
    {
        return employeeId;
    }

    public void setEmployeeId(int employeeId)
    {
        this.employeeId = employeeId;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * Null when the server does not say.
     */
    public Integer getDaysLeftPasswordExpiration()
    {
        return daysLeftPasswordExpiration;
    }
}
