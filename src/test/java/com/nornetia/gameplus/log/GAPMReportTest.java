/*
 * Checks what GAPMReport passes to the GAPM library, which ShadowGAPM records as one list of
 * strings per report and as named settings. Fields set beforehand (area, account id, ticket, order
 * info, role name) fill the report lists. Each list starts with its kind and a code string.
 */
package com.nornetia.gameplus.log;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.belvatro.gapm.GAPM;
import com.belvatro.gapm.ShadowGAPM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GAPMReportTest {

    @Test
    public void loginAndPayReportsReachTheApmLibraryWithTheirFields() {
        ShadowGAPM.reports.clear();
        // A null channel version reaches GAPM as null.
        GAPMReport.setGHomeAndChannelInfo("2.1.0", "G14", null);
        GAPM.setLogFlag(1);
        GAPMReport.setArea("11", "2");
        GAPMReport.setAccountid("10001");
        GAPMReport.setTicket("T-1");
        GAPMReport.report(GAPMReport.LOGIN_START_LOGIN);
        GAPMReport.setOrderInfo("G1001", "12");
        GAPMReport.setRolename("勇者");
        GAPMReport.report(GAPMReport.CHARING_GET_ORDERNO_SUCCESS);
        // The code -10869609 is reported as the charing entry "34010004", as the third expected
        // entry shows.
        GAPMReport.report(-10869609);
        // 99 gives no entry: four calls produce three recorded reports.
        GAPMReport.report(99);

        assertEquals(asList(asList("login", "33010001", "11", "2", "T-1", "10001", ""),
                asList("charing", "34010002", "G1001", "12", "2", "10001", "勇者", ""),
                asList("charing", "34010004", "G1001", "12", "2", "10001", "勇者", "")), ShadowGAPM.reports);
        assertEquals("2.1.0", ShadowGAPM.settings.get("setJniGHomeVersion"));
        assertEquals("G14", ShadowGAPM.settings.get("setJniChannelid"));
        assertEquals(null, ShadowGAPM.settings.get("setJniChannelversion"));
        // The flag set on GAPM itself is recorded as the text "1".
        assertEquals("1", ShadowGAPM.settings.get("setJniLogFlag"));
    }
}
