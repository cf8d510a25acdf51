/*
 * Robolectric tests of the rules the question lookups rely on. FilterString strips a leading
 * question-type marker, and getSubString cuts text between two markers. QueryTimu.query is run
 * with a configured QueryTitleRequest against the local StandInServer, and JsExecUtils scripts are
 * checked for what they can reach.
 */
package com.project.scanproblem.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.project.scanproblem.Enum.HttpApiEnum;
import com.project.scanproblem.pojo.QueryTitleRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import standin.Start;

/** The rules the lookups rest on: title filter, markers, verifyStr and types, the script's sandbox. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void filterStringDropsOnlyAnEarlyTypeMarker() {
        // A leading marker is removed together with a space after it; it is kept in "[单选题]1+1" and
        // when it sits later in the text.
        assertEquals("下列哪些是水果？", QueryTimu.FilterString("[多选题]下列哪些是水果？"));
        assertEquals("一年有多少个月？", QueryTimu.FilterString("[单选题] 一年有多少个月？"));
        assertEquals("[单选题]1+1", QueryTimu.FilterString("[单选题]1+1"));
        assertEquals("这是一道很长很长的题目[单选题] 对吗", QueryTimu.FilterString("这是一道很长很长的题目[单选题] 对吗"));
    }

    @Test
    public void subStringBetweenMarkers() {
        // A missing start marker gives an empty string; a missing or empty end marker gives
        // everything after the start; a null start cuts from the beginning.
        assertEquals("x", Util.getSubString("a[x]b", "[", "]"));
        assertEquals("", Util.getSubString("a[x]b", "(", "]"));
        assertEquals("x]b", Util.getSubString("a[x]b", "[", ")"));
        assertEquals("a[x", Util.getSubString("a[x]b", null, "]"));
        assertEquals("x]b", Util.getSubString("a[x]b", "[", ""));
    }

    /**
     * The callback may come from another thread, so rows go into a CopyOnWriteArrayList; waiting
     * up to 3000 ms for a first row means an empty result costs the full wait.
     */
    private static List<String> ask(QueryTitleRequest request) {
        List<String> rows = new CopyOnWriteArrayList<>();
        QueryTimu.query("一年有多少个月？", (method, title, answer, other) -> rows.add(method + "|" + title + "|" + answer), request);
        Start.idleUntil(() -> !rows.isEmpty(), 3000);
        return rows;
    }

    @Test
    public void configuredRequestNeedsVerifyStrAndKnownTypeAndTakesMarkers() throws Exception {
        StandInServer server = StandInServer.start();
        // Points the app's API host at the local server so the query's own calls go there.
        HttpApiEnum.Host = server.base + "/prod-api";
        QueryTitleRequest request = new QueryTitleRequest();
        request.url = "http://" + StandInServer.SITE + "/api/search?title=###";
        // The answer is cut between the answerStart and answerEnd markers, giving the single row
        // method 1, title null, answer "答案：C".
        request.result = Map.of("answerStart", "\"answer\":\"", "answerEnd", "\"");
        assertEquals(List.of("1|null|答案：C"), ask(request));
        // When the response does not contain verifyStr, no row is delivered.
        request.verifyStr = "\"code\":2";
        assertEquals(List.of(), ask(request));
        request.verifyStr = null;
        // An unknown request type gives no row and sends no request at all, as the unchanged
        // request count shows.
        request.type = "PUT";
        int before = server.requests.size();
        assertEquals(List.of(), ask(request));
        assertEquals(before, server.requests.size());
    }

    @Test
    public void scriptSeesOnlyItsOwnClasses() {
        JsExecUtils js = new JsExecUtils();
        js.setJsText("function shown() { return String(JavaFun.MATH('(a)(b)', 'abab')); }"
                + "function hidden() { return java.lang.System.getProperty('user.home'); }");
        // JavaFun.MATH is reachable: "(a)(b)" matched in "abab" gives two matches, each with the
        // groups a and b.
        assertEquals("[[\"a\",\"b\"],[\"a\",\"b\"]]", js.callJs("shown"));
        // Java classes outside the script's own are not reachable, so the call throws.
        assertThrows(RuntimeException.class, () -> js.callJs("hidden"));
    }
}
