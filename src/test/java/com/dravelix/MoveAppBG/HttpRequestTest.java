/*
 * Checks the query strings HttpRequest sends and how it reports failures. Before each test the
 * port of GoogleWebServicesStandIn is learned by starting and stopping it, and a loopback
 * HttpServer binds that port, saving each raw query and answering with the current answer body.
 * After each test that server is stopped, the default locale is set back and
 * GoogleWebServicesStandIn is started again.
 */
package com.dravelix.MoveAppBG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravelix.MoveAppBG.stubs.GoogleWebServicesStandIn;
import com.dravelix.MoveAppBG.utils.HttpRequest;
import com.dravelix.MoveAppBG.views.SearchActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sends HttpRequest's requests to a server of the test's own, in the stand-in's place, to read them. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
  HttpServer server;
  String query;
  /**
   * Body returned to every request; a test sets it before calling, otherwise it is "{}".
   */
  String answer = "{}";

  @Before
  public void replaceTheStandIn() throws Exception {
    // start() returns a base URL whose port the requests go to; stop() frees it so this server can
    // bind the same port.
    int port = URI.create(GoogleWebServicesStandIn.start()).getPort();
    GoogleWebServicesStandIn.stop();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      query = exchange.getRequestURI().getRawQuery();
      byte[] body = answer.getBytes(StandardCharsets.UTF_8);
      // The exact body length is sent, so the client reads a complete response without chunked
      // encoding.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
  }

  @After
  public void restoreTheStandIn() throws Exception {
    server.stop(0);
    // One test switches to Italian; setting US back keeps later tests on English.
    Locale.setDefault(Locale.US);
    GoogleWebServicesStandIn.start();
  }

  @Test
  public void routeRequestCarriesModeTimeUnitsAndLanguage() {
    assertEquals("{}", HttpRequest.getRoutesJson("Piazza Vecchia", "Zogno", 1700000000, "departureTime", "imperial", "KEY"));
    assertTrue(SearchActivity.status);
    // startsWith lets any parameters after alternatives vary; the query is the failure message, so
    // a mismatch shows what was sent.
    assertTrue(query, query.startsWith("origin=Piazza+Vecchia&destination=Zogno&sensor=false&key=KEY&departure_time=1700000000&mode=transit&language=en&units=imperial&alternatives=true"));

    Locale.setDefault(Locale.ITALY);
    // "arrivalTime" changes the time key to arrival_time, "km" is sent as metric units, and the
    // language follows the default locale.
    HttpRequest.getRoutesJson("A", "B", 1700000000, "arrivalTime", "km", "KEY");
    assertTrue(query, query.contains("&arrival_time=1700000000&mode=transit&language=it&units=metric"));

    long now = System.currentTimeMillis() / 1000;
    // With "startNow" the time passed in is ignored and the current second is sent, which may be
    // up to a few seconds after the reading above.
    HttpRequest.getRoutesJson("A", "B", 1700000000, "startNow", "metric", "KEY");
    long sent = Long.parseLong(query.replaceAll(".*departure_time=(\\d+).*", "$1"));
    assertTrue(sent >= now && sent <= now + 5);
  }

  @Test
  public void autocompleteAsksItalyAndEndsWithTheGoogleLogo() {
    answer = "{\"predictions\":[{\"description\":\"Zogno BG, Italy\"}]}";
    // Prediction descriptions come back in order, followed by a marker entry for the Google logo
    // row; when there are no predictions the list is empty, without the marker.
    assertEquals(Arrays.asList("Zogno BG, Italy", "*PoweredByGoogleLogo*"), HttpRequest.autocomplete("Zogno", "KEY"));
    assertEquals("sensor=false&key=KEY&components=country:it&input=Zogno", query);
    answer = "{\"predictions\":[]}";
    assertTrue(HttpRequest.autocomplete("Zogno", "KEY").isEmpty());
  }

  @Test
  public void failedConnectionIsReported() {
    // With the server stopped the connection fails: getRoutesJson returns its error string and
    // sets the shared status and error code, and autocomplete returns null instead of a list.
    server.stop(0);
    assertEquals("errorGetJson", HttpRequest.getRoutesJson("A", "B", 0, "departureTime", "metric", "KEY"));
    assertFalse(SearchActivity.status);
    assertEquals("connectionError", SearchActivity.errorMessage);
    assertNull(HttpRequest.autocomplete("Zogno", "KEY"));
  }
}
