/*
 * Adds a vehicle code and a plate to the inherited Employee data, each stored and returned
 * unchanged by its own accessor pair.
 */
package forms.general;

public class DriverList extends Employee {
    private String vehCode,plate;


    public String getVehCode() {
        return vehCode;
    }

    public void setVehCode(String vehCode) {
        this.vehCode = vehCode;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }
}
