/*
 * Callback contract for receiving the outcome of a validation check.
 */
package Utils;

public interface WantsValidationStatus {
    public void validatePassed();
    public void validateFailed();
}
