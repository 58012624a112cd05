/*
 * The Retrofit endpoints for a patient's reports. Each call returns a StopHandle wrapping
 * HttpResultNew. Lists and the case-history PDF are looked up by in-hospital number, while a
 * single pathological report or an examination PDF is looked up by its own id.
 */
package report;

import com.alleno.prototype.module.case_history.model.PdfBean;
import com.alleno.prototype.module.examine_check.model.CheckResult;
import com.alleno.prototype.module.examine_check.model.ExamineResult;
import com.alleno.prototype.module.examine_check.model.PathologicalReportBean;
import com.alleno.prototype.module.examine_check.model.PathologicalReportDetailBean;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import app.network.StopHandle;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** A patient's lab, check and pathological reports, and the PDFs of reports and case history. */
public interface ReportService {
    /**
     * Lab, check and pathological lists all take the same in_hospital_sn query, so one patient
     * number fetches all three.
     */
    @GET("report/examinations")
    StopHandle<HttpResultNew<List<ExamineResult>>> getExamineResults(@Query("in_hospital_sn") String inHospitalSn);

    @GET("report/checks")
    StopHandle<HttpResultNew<List<CheckResult>>> getCheckResults(@Query("in_hospital_sn") String inHospitalSn);

    @GET("report/pathologicals")
    StopHandle<HttpResultNew<List<PathologicalReportBean>>> getPathologicalReports(@Query("in_hospital_sn") String inHospitalSn);

    /**
     * The id comes from an entry of getPathologicalReports and is sent as the id query parameter.
     */
    @GET("report/pathological")
    StopHandle<HttpResultNew<PathologicalReportDetailBean>> fetchPathologicalReport(@Query("id") String id);

    /**
     * Also keyed by a report id, not by patient; the answer is a PdfBean.
     */
    @GET("report/examination_pdf")
    StopHandle<HttpResultNew<PdfBean>> fetchExaminationPdf(@Query("id") String id);

    /**
     * Unlike the examination PDF, the case-history PDF is keyed by the patient's in-hospital
     * number.
     */
    @GET("report/case_history_pdf")
    StopHandle<HttpResultNew<PdfBean>> fetchCaseHistoryPdf(@Query("in_hospital_sn") String inHospitalSn);
}
