/*
 * Checks lookups in the shared CityData instance through one recording callback. The recorder
 * keeps the last name of each successful answer and the message of each failure, in call order.
 * data() registers the recorder, asks for all data and idles the main looper until the load
 * reports back, then removes the listener. The lookups after it therefore carry no page id, and
 * each request names the recorder as its own callback.
 */
package com.privora.base.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privora.base.bean.CustomCityData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lookups in the bundled address data, answered to the request's own callback. */
@RunWith(RobolectricTestRunner.class)
public class CityDataTest {
    private final List<String> answers = new ArrayList<>();
    private boolean loaded;

    private final AddressCallback recorder = new AddressCallback() {
        @Override public void getAddressSuccess(RequestAddress request, CustomCityData... data) {
            // Only the last element of the answer is recorded.
            answers.add(data[data.length - 1].getName());
        }
        @Override public void getAddressFaile(RequestAddress request, String msg) {
            answers.add(msg);
        }
        @Override public void getAllAddressList(ArrayList<CustomCityData> all) {
            loaded = true;
        }
    };

    /** The data once loaded; the requests have no page id. */
    private CityData data() throws InterruptedException {
        CityData data = CityData.Companion.getInstance();
        data.addAddressListener("test", recorder);
        data.getAllData();
        // Polls for up to 100 times 50 ms, five seconds, idling the main looper each time so a
        // callback posted there can run.
        for (int i = 0; i < 100 && !loaded; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removing the page listener leaves the requests' own callback as the only receiver.
        data.removeAddressListener("test");
        return data;
    }

    private RequestAddress request() {
        RequestAddress request = new RequestAddress();
        request.setCallback(recorder);
        return request;
    }

    @Test
    public void lookupsWithoutAPageIdAreAnswered() throws Exception {
        CityData data = data();
        RequestAddress byId = request();
        byId.setId("440300");
        data.getDataById(byId);
        RequestAddress byCity = request();
        byCity.setCityId("450100");
        data.getDataByCityId(byCity);
        RequestAddress byArea = request();
        byArea.setAreaId("440106");
        data.getDataByAreaId(byArea);
        // The list matches call order, so each answer arrived before the next request was made.
        assertEquals(Arrays.asList("深圳市", "南宁市", "天河区"), answers);
    }

    @Test
    public void idsThatMatchNothingAreAnsweredAsFailures() throws Exception {
        CityData data = data();
        RequestAddress byId = request();
        byId.setId("990000");
        data.getDataById(byId);
        RequestAddress byCity = request();
        byCity.setCityId("990100");
        data.getDataByCityId(byCity);
        // Unknown ids fail with a message that names the kind of id and its value.
        assertEquals(Arrays.asList("id 990000 is not exist", "cityId 990100 is not exist"), answers);
    }
}
