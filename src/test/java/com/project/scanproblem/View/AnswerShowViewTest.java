/*
 * Robolectric tests for AnswerShowView, which looks a question up and lists the results as
 * AnswerShowAdapter rows in its RecyclerView; some rows fetch their answer when their button is
 * tapped. setUp turns on useExternalApi on StandInServer and places the view in a 1080×5000 area
 * of MainActivity. It then sets QueryTimu.CookieChatiba from the cookie the server sends for
 * ChatibaGetKeyDialog.URL, and tearDown turns useExternalApi off. The tests cover the rows per
 * source, the uploads the lookup sends, a reply that arrives after its row was rebound, and the
 * error texts.
 */
package com.project.scanproblem.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.scanproblem.Activity.MainActivity;
import com.project.scanproblem.Adapter.AnswerShowAdapter;
import com.project.scanproblem.AppHost;
import com.project.scanproblem.Dialog.ChatibaGetKeyDialog;
import com.project.scanproblem.Enum.HttpApiEnum;
import com.project.scanproblem.R;
import com.project.scanproblem.Utils.OkHttpUtil;
import com.project.scanproblem.Utils.QueryTimu;
import com.project.scanproblem.pojo.AnswerData;
import com.project.scanproblem.pojo.Appinfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import standin.StandInServer;
import standin.Start;

/** Look up answers, show an answer. */
@RunWith(RobolectricTestRunner.class)
public class AnswerShowViewTest {
    private AnswerShowView view;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        StandInServer.start().useExternalApi = true;
        MainActivity activity = AppHost.launch();
        view = new AnswerShowView(activity);
        // The area is tall enough that every row expected here is laid out as a child, which
        // rows() counts.
        activity.addContentView(view, new ViewGroup.LayoutParams(1080, 5000));
        recycler = view.findViewById(R.id.answerRecyclerView);
        try (Response page = OkHttpUtil.getResponseToGET(ChatibaGetKeyDialog.URL, null)) {
            // Keeps only the name=value part of the first Set-Cookie header, before its first ';'.
            QueryTimu.CookieChatiba = page.header("Set-Cookie").split(";")[0];
        }
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.start().useExternalApi = false;
    }

    /** Starts a lookup and waits for count rows, laid out on screen. */
    private List<View> rows(String text, int count) {
        view.start(text);
        // Waits up to 10000 ms for the item count, then 300 ms more for posted work, then lays out
        // so the rows exist as children.
        assertTrue(Start.idleUntil(() -> recycler.getAdapter().getItemCount() == count, 10000));
        Start.idleUntil(() -> false, 300);
        layout();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(recycler.getChildAt(i));
        assertEquals(count, rows.size());
        return rows;
    }

    private void layout() {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's show-answer button and waits until it is usable again. */
    private static String showAnswer(View row) {
        // The button is disabled while its request runs; the helper waits up to 10000 ms for it to
        // be enabled again and returns the answer shown.
        View button = row.findViewById(R.id.answerShowTextView);
        button.performClick();
        assertFalse(button.isEnabled());
        assertTrue(Start.idleUntil(button::isEnabled, 10000));
        return text(row, R.id.answerTextView);
    }

    @Test
    public void everySourceGivesRowsAndAnswersShow() {
        Appinfo.userToken = "token-alice";
        AppHost.server.uploads.clear();
        // The lookup gives 5 rows: a personal-bank row with the answer, two rows answered B, and
        // two rows whose answer is fetched on tap.
        List<View> rows = rows("[单选题] 中国的首都是哪座城市？", 5);
        assertEquals("题目：中国的首都是哪座城市？", text(rows.get(0), R.id.titleTextView));
        assertEquals("答案：北京", text(rows.get(0), R.id.answerTextView));
        for (View row : rows.subList(1, 3)) {
            assertEquals("题目：中国的首都是哪座城市？", text(row, R.id.titleTextView));
            assertEquals("答案：B", text(row, R.id.answerTextView));
        }
        assertEquals("中国的首都是哪座城市？\nA. 上海\nB. 北京\nC. 广州\nD. 深圳", text(rows.get(3), R.id.titleTextView));
        assertEquals("中国的首都是哪座城市？", text(rows.get(4), R.id.titleTextView));
        // The lookup sends two uploads: one with the cleaned title and one whose responseBody
        // holds "code":1.
        assertEquals(2, AppHost.server.uploads.size());
        assertEquals("中国的首都是哪座城市？", AppHost.server.uploads.get(0).getString("title"));
        assertTrue(AppHost.server.uploads.get(1).getString("responseBody").contains("\"code\":1"));

        assertEquals("答案：[B]", showAnswer(rows.get(3)));
        // After its answer is shown, the tapped row's button is hidden.
        assertEquals(View.GONE, rows.get(3).findViewById(R.id.answerShowTextView).getVisibility());
        assertEquals("答案：[B]", showAnswer(rows.get(4)));
    }

    @Test
    public void answerGoesToTheTappedItemWhenItsRowIsReboundMeanwhile() {
        Appinfo.userToken = "token-alice";
        List<AnswerData> items = new ArrayList<>();
        for (String id : new String[]{"101", "102"}) {
            AnswerData item = new AnswerData();
            item.setType(2);
            item.setTitle("题目 " + id);
            item.setId(id);
            items.add(item);
        }
        recycler.setAdapter(new AnswerShowAdapter(items));
        layout();
        View row = recycler.getChildAt(0);
        StandInServer bank = AppHost.server;
        // Delays every reply's headers by 500 ms so the row can be rebound while its request is
        // still open.
        bank.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return bank.dispatch(request).setHeadersDelay(500, TimeUnit.MILLISECONDS);
            }
        });
        try {
            View button = row.findViewById(R.id.answerShowTextView);
            button.performClick();
            // the list scrolls before the reply comes: the row now shows the other item
            recycler.getAdapter().bindViewHolder(recycler.getChildViewHolder(row), 1);
            assertTrue(Start.idleUntil(button::isEnabled, 10000));
        } finally {
            // Restores the server's own dispatcher even if the wait fails.
            bank.server.setDispatcher(bank);
        }
        // The answer and the tag go to item 0, the item that was tapped; item 1 stays untouched,
        // and the row, now showing item 1, still has an empty answer and a visible button.
        assertEquals("答案：[B]", items.get(0).answer);
        assertEquals(true, items.get(0).tag);
        assertNull(items.get(1).answer);
        assertEquals("", text(row, R.id.answerTextView));
        assertEquals(View.VISIBLE, row.findViewById(R.id.answerShowTextView).getVisibility());
    }

    @Test
    public void serverErrorAndEmptyPersonalBank() {
        Appinfo.userToken = "token-alice";
        // Blank input gives 2 rows: the personal bank reports no such question, and the other row
        // reads a load error.
        List<View> rows = rows("  ", 2);
        assertEquals("个人题库无此题目", text(rows.get(0), R.id.answerTextView));
        assertEquals("加载错误", text(rows.get(1), R.id.titleTextView));
    }

    @Test
    public void answerErrorsKeepTheButton() throws Exception {
        // An unknown user token makes both the personal-bank row and a tapped answer say to log
        // in, and the button stays visible.
        Appinfo.userToken = "token-unknown";
        List<View> rows = rows("一年有多少个月？", 5);
        assertEquals("请登录账号", text(rows.get(0), R.id.answerTextView));
        assertEquals("请登录账号", showAnswer(rows.get(3)));
        assertEquals(View.VISIBLE, rows.get(3).findViewById(R.id.answerShowTextView).getVisibility());

        String host = HttpApiEnum.Host;
        // An unreachable API host gives "访问错误"; the host is restored right after.
        HttpApiEnum.Host = "http://127.0.0.1:1/prod-api";
        assertEquals("访问错误", showAnswer(rows.get(3)));
        HttpApiEnum.Host = host;

        // A proxy on port 1 plus an emptied connection pool forces the next request to fail, which
        // shows code 202.
        System.setProperty("http.proxyPort", "1");
        OkHttpUtil.OK_HTTP_CLIENT.connectionPool().evictAll();
        try {
            assertEquals("获取题目信息错误请重试。code：202", showAnswer(rows.get(4)));
        } finally {
            StandInServer.start();
        }
        // A type 3 item with an id the site does not know shows code 203.
        AnswerData unknown = new AnswerData();
        unknown.setType(3);
        unknown.setTitle("站点没有的题");
        unknown.setId("999");
        recycler.setAdapter(new AnswerShowAdapter(new ArrayList<>(List.of(unknown))));
        layout();
        assertEquals("获取题目信息错误请重试。code：203", showAnswer(recycler.getChildAt(0)));
    }
}
