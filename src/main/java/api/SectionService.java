/*
 * One parameterless GET returns the list of section beans, and the caller starts the returned
 * handle.
 */
package api;

import com.alleno.txutils.network.model.HttpResultNew;
import com.netease.nim.uikit.business.model.SectionBean;

import java.util.List;

import app.network.StopHandle;
import retrofit2.http.GET;

/**
 * The work sections (Home's tabs) of the logged-in doctor.
 */
public interface SectionService {
    @GET("user/sections")
    StopHandle<HttpResultNew<List<SectionBean>>> getSections();
}
