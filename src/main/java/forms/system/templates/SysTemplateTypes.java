/*
 * Named module codes; 522 and 391 equal the module values the template import writes.
 */
package forms.system.templates;

public class SysTemplateTypes {

    public static final int CAL_ANALYSIS_TYPE = 522;
    public static final int PER_ANALYSIS_TYPE = 391;
    public static final int PROV_ANALYSIS_TYPE = 199;
}
