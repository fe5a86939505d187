/*
 * Checks that PnlPersonInfo.updateInfo, given an employee with only a first name set, changes that
 * name in employee and the two tables created here, and leaves the last name as it was.
 */
package Utils.controls;

import static org.junit.Assert.assertArrayEquals;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLQuery;

import forms.general.Employee;

import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

public class PnlPersonInfoTest
{

    private static EndPoints ep;

    /** The two other tables updateInfo writes, with the columns it sets. */
    @BeforeClass
    public static void setUp() throws Exception
    {
        ep = TestEnv.admin();
        // The tables are created over a plain connection so that updateInfo has them to write to.
        try (Connection con = TestEnv.db())
        {
            for (String tbl : new String[]{"per_employee", "mto_contractor"})
            {
                con.createStatement().execute("CREATE TABLE " + tbl + " (emp_id INT, first_name VARCHAR(128) NOT NULL, last_name VARCHAR(128) NOT NULL, mail VARCHAR(512), document VARCHAR(32))");
                // Employee 1 starts with the same names in each table, so a changed last name
                // would show up.
                con.createStatement().execute("INSERT INTO " + tbl + " VALUES (1, 'Administrador', 'Sistema', NULL, '0000000001')");
            }
        }
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        // Reloading restores the database after the tables and updates.
        TestEnv.reload();
    }

    @Test
    public void updatingOneNameKeepsTheOther() throws Exception
    {
        Employee emp = new Employee();
        emp.id = 1;
        emp.firstName = "Ana";
        MySQLBatch batch = new MySQLBatch();
        // updateInfo only adds queries to the batch. Nothing is written until sendData.
        new PnlPersonInfo().updateInfo(batch, emp);
        batch.sendData(ep);
        // Each string, followed by " = 1", forms the WHERE clause for employee 1 in its table.
        for (String tbl : new String[]{"employee WHERE id", "per_employee WHERE emp_id", "mto_contractor WHERE emp_id"})
        {
            assertArrayEquals(new Object[]{"Ana", "Sistema"}, new MySQLQuery("SELECT first_name, last_name FROM " + tbl + " = 1").getRecord(ep));
        }
    }
}
