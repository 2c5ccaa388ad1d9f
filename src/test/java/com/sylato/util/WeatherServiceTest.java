package com.sylato.util;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.WeatherServer;

/**
 * Location to weather and air quality, with WeatherService's hosts set to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private static WeatherServer weather;

    @BeforeClass
    public static void startWeather() throws Exception {
        weather = WeatherServer.start(0);
        for (String host : new String[]{"nmc", "ipapi", "wunderground", "weathercom", "iplookup", "ipinfo"}) {
            System.setProperty("weather." + host + ".url", weather.getUrl());
        }
        weather.addStation("58367", "上海市", "上海", "中国", 31.2, 121.4);
        weather.setWeather("58367", 18.5, "多云", 14, 22, "优", "Good");
        weather.locate("127.0.0.1", "58367");
        weather.addStation("03772", "London", "England", "United Kingdom", 51.5, -0.1);
        weather.setWeather("03772", 11.4, "Rain", 8, 13, "Fair", "Moderate");
    }

    @AfterClass
    public static void stopWeather() {
        weather.stop();
    }

    @Test
    public void locatesThisMachineAndFetchesItsWeather() {
        WeatherService service = WeatherService.getInstance();
        service.fetchPublicIp();
        assertEquals("58367", ProfileStore.getInstance().getString("WEATHERCODE"));

        service.fetchWeatherAll("58367");
        assertEquals("上海市", service.getCity());
        assertEquals(18.5f, service.temperature, 0.01f);
        assertEquals("多云", service.condition);
        assertEquals(14, service.minTemp);
        assertEquals(22, service.maxTemp);
        assertEquals("优", service.airQuality);
    }

    @Test
    public void followsTheCityToForecastAndAirQualityByPosition() {
        WeatherService service = WeatherService.getInstance();
        service.fetchWundergroundCurrent("London");
        assertEquals(11f, service.temperature, 0.01f);
        assertEquals("Rain", service.condition);
        assertEquals(13, service.maxTemp);
        assertEquals(8, service.minTemp);
        assertEquals("Moderate", service.airQuality);
    }
}
