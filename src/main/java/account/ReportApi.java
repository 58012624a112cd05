/*
 * Requests reports by id from a ReportService created once when the class loads: a case-history
 * PDF, a pathological report detail and an examination PDF. Each method builds the call, attaches
 * the callback and returns the StopHandle so the caller can stop the request.
 */
package account;

import com.alleno.prototype.module.case_history.model.PdfBean;
import com.alleno.prototype.module.examine_check.model.PathologicalReportDetailBean;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.prototype.network.callback.HttpCallback;

import app.network.StopHandle;
import report.ReportService;

public class ReportApi {
	static ReportService reportApi = ServiceFactory.createService(ReportService.class);

	public static StopHandle getCaseHistoryPdf(String id, HttpCallback<HttpResultNew<PdfBean>> callback) {
		StopHandle<HttpResultNew<PdfBean>> call = reportApi.fetchCaseHistoryPdf(id);
		call.attach(callback);
		return call;
	}

	/**
	 * Unlike the two PDF methods, this one returns report detail data rather than a PdfBean.
	 */
	public static StopHandle getPathologicalReport(String id, HttpCallback<HttpResultNew<PathologicalReportDetailBean>> callback) {
		StopHandle<HttpResultNew<PathologicalReportDetailBean>> call = reportApi.fetchPathologicalReport(id);
		call.attach(callback);
		return call;
	}

	public static StopHandle getExaminationPdf(String id, HttpCallback<HttpResultNew<PdfBean>> callback) {
		StopHandle<HttpResultNew<PdfBean>> call = reportApi.fetchExaminationPdf(id);
		call.attach(callback);
		return call;
	}

}
