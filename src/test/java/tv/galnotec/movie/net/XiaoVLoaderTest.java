/*
 * Checks XiaoVLoader's list and version calls against StandInServer, which logs each request so a
 * test can read the parameters the loader sent. Several calls keep the server's data version and
 * the raw JSON in preferences grouped under the calling method's name, and the tests read these
 * back through stored. The file also times NetworkUtil's text fetch against a request the server
 * holds open. Last, it checks HistoryDatabase's order and its clearing.
 */
package tv.galnotec.movie.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static tv.galnotec.movie.find.FindCase.historyStore;
import static tv.galnotec.movie.find.FindCase.played;
import static tv.galnotec.movie.find.FindCase.playedDaysAgo;


import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import tv.galnotec.movie.HostedCase;
import tv.galnotec.movie.model.HistoryItem;
import tv.galnotec.movie.tools.HistoryDatabase;
import tv.galnotec.movie.tools.NetworkUtil;
import tv.galnotec.movie.tools.PreferenceUtil;
import tv.galnotec.stub.StandInServer;

/** XiaoVLoader's rules against the stand-in server, the text client's timeout, and the history store's basics. */
public class XiaoVLoaderTest extends HostedCase {

    /**
     * JUnit makes a new test instance for each test method, so this loader is never shared between
     * tests.
     */
    private final XiaoVLoader loader = new XiaoVLoader();

    /**
     * The method argument is the loader method's name, which serves as the preference group the
     * loader writes into, e.g. stored("getCinemaMovieList", "json").
     */
    private String stored(String method, String key) {
        return PreferenceUtil.getStringPreference(app, method, key);
    }

    /**
     * Returns the newest request the server saw on a path. The get throws when there is none, so
     * calling this also asserts that the request was made.
     */
    private static StandInServer.Request last(String path) {
        List<StandInServer.Request> requests = server.requests(path);
        return requests.get(requests.size() - 1);
    }

    private static List<Integer> ids(List<Movie> movies) {
        return movies.stream().map(Movie::getMovieID).collect(Collectors.toList());
    }

    @Test
    public void aListCallStoresVersionAndJsonUnderItsNameAndFallsBackToThemWhenUnchanged() {
        List<Integer> first = ids(loader.getCinemaMovieList());
        // Nothing has been stored yet, so the first call sends an empty dataversion.
        assertEquals("", last("/movie/v2/cinema").params.get("dataversion"));
        assertEquals(server.dataVersion(), stored("getCinemaMovieList", "dataversion"));
        assertTrue(stored("getCinemaMovieList", "json").contains("\"MovieID\":" + first.get(0)));

        // The repeat call sends the stored version and gets back the same ids, which the test
        // takes as the stored JSON being used when the server reports no change.
        assertEquals(first, ids(loader.getCinemaMovieList()));
        assertEquals(server.dataVersion(), last("/movie/v2/cinema").params.get("dataversion"));
    }

    @Test
    public void latestVersionAndLatestMovieRefreshThenFallBackToTheStoredCopy() {
        assertEquals("1.10.0", loader.getLatestVersion().getVersionName());
        assertEquals(server.dataVersion(), stored("getLatestVersion", "dataversion"));
        assertEquals("1.10.0", loader.getLatestVersion().getVersionName());
        // The newest request is checked, not the first, so this shows the repeat call sent the
        // version the first call saved.
        assertEquals(server.dataVersion(), last("/movie/v2/version").params.get("dataversion"));

        String latest = loader.getLatestMovie();
        assertTrue(latest.contains("syncList"));
        assertEquals(latest, stored("getLatestMovie", "json"));
        // The whole string is compared, so the fallback must return the stored JSON unchanged.
        assertEquals(latest, loader.getLatestMovie());
        assertEquals(server.dataVersion(), last("/movie/v2/latest").params.get("dataversion"));
    }

    @Test
    public void aNameSearchSendsTheWholeName() {
        loader.getSearchMovieListByName("速度&激情 7+", 1, 12);
        // The name holds '&', '+' and a space. Unencoded, these would split the query or turn into
        // a space, so an exact match shows the encoding survives the round trip.
        assertEquals("速度&激情 7+", last("/movie/v2/movie/search").params.get("name"));
    }

    @Test
    public void theTextClientGivesUpOnAStalledAnswerAfterItsTimeout() throws Exception {
        server.hold(r -> r.path.equals("/stalled"));
        long start = System.currentTimeMillis();
        try {
            // The server holds every /stalled request until release, so only the client's timeout
            // of 1 can end this call. Finishing within 5000 ms shows it did not wait for the held
            // answer.
            NetworkUtil.fetchTextWithTimeout("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port() + "/stalled", 1);
            fail("no timeout");
        } catch (SocketTimeoutException expected) {
            assertTrue(System.currentTimeMillis() - start < 5000);
        } finally {
            // Releasing in finally frees the held connection even when an assertion fails, so
            // later tests are not left stalled.
            server.release();
        }
    }

    @Test
    public void filterListGroupsFiltersByGroupInArrivalOrder() {
        Map<String, List<Filter>> groups = loader.getFilterList();
        // The key order is asserted, so the map must keep groups in the order they first arrive.
        assertEquals(Arrays.asList("类型", "地区", "年代"), groups.keySet().stream().collect(Collectors.toList()));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), groups.get("类型").stream().map(Filter::getFilterID).collect(Collectors.toList()));
        assertEquals(Arrays.asList(10, 11, 12, 13), groups.get("地区").stream().map(Filter::getFilterID).collect(Collectors.toList()));
    }

    @Test
    public void filterMovieListPagesByStartAndLimitAndReturnsTheCount() {
        // 大陆 (11) of any year (20): six films and the 49 shorts.
        Record<List<Movie>> page = loader.getFilterMovieList(Arrays.asList(11, 20), 2, 5);
        StandInServer.Request request = last("/movie/v2/movie/filter");
        // Page 2 with limit 5 is sent as start 5, that is start = (page - 1) * limit.
        assertEquals(Arrays.asList("[11,20]", "5", "5"),
                Arrays.asList(request.params.get("json"), request.params.get("start"), request.params.get("limit")));
        // The count is the whole match, 6 + 49 = 55, not the size of the page.
        assertEquals(55, page.getCount());
        assertEquals(5, page.getRecord().size());
        // Page 12 starts at (12 - 1) * 5 = 55, which equals the count, so the answer is an empty
        // page rather than an error.
        assertEquals(0, loader.getFilterMovieList(Arrays.asList(11, 20), 12, 5).getRecord().size());
    }

    @Test
    public void historyListsOnePlayPerMovieNewestFirstUntilCleared() throws Exception {
        HistoryDatabase store = historyStore(app);
        played(store, 101, 1, "星河彼岸");
        played(store, 102, 1, "破晓行动");
        // Backdating puts 101 two days back and 102 one day back, so 102 is the newer of the two
        // until 101 is played again.
        playedDaysAgo(app, 101, 1, 2);
        playedDaysAgo(app, 102, 1, 1);
        // Playing 101 again with vid 2 makes it the newest, so the list runs 101 then 102, and
        // 101's single entry carries vid 2 rather than the first play's 1.
        played(store, 101, 2, "星河彼岸");

        List<HistoryItem> all = store.getAllHistory();
        assertEquals(Arrays.asList(101, 102), all.stream().map(HistoryItem::getMid).collect(Collectors.toList()));
        assertEquals(2, all.get(0).getVid());
        assertEquals(2, store.getHistory(101).getVid());
        store.clearHistory();
        assertTrue(store.getAllHistory().isEmpty());
    }
}
