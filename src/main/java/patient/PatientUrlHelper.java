/*
 * Builds a patient's page address by appending hosNo, as given, after in_hospital_sn=.
 */
package patient;

/** The web page of one patient. */
public class PatientUrlHelper {
    public static String buildPatientUrl(String hosNo) {
        return "https://app.example:28081/front/patients/index.html#/patientDetail?in_hospital_sn=" + hosNo;
    }
}
