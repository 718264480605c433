package sms.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sms.model.LinkResult;

/** LinkEngine as LinkManager.requestLinks / cancel call it. */
@RunWith(RobolectricTestRunner.class)
public class LinkEngineTest {
    private static final String NOTE = "明天下午3点开会，电话13800138000，邮件 team@example.com，资料 http://example.com/a";

    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    private final LinkEngine.LinkCallback recorder = new LinkEngine.LinkCallback() {
        @Override
        public void onResult(Long reqId, LinkResult result) {
            answers.add(new Object[]{reqId, result});
        }
    };

    private LinkEngine engine() {
        return LinkEngine.getInstance(RuntimeEnvironment.getApplication());
    }

    private Object[] nextAnswer() throws InterruptedException {
        Object[] answer = answers.poll(30, TimeUnit.SECONDS);
        assertNotNull("no answer", answer);
        return answer;
    }

    @Test
    public void noteTextReachesCallbackWithItsIdAndAnEmptyResult() throws Exception {
        assertNull(engine().parse(7L, NOTE, "", System.currentTimeMillis(), recorder));

        Object[] answer = nextAnswer();
        assertEquals(7L, answer[0]);
        LinkResult result = (LinkResult) answer[1];
        assertNotNull(result);
        // The link patterns stay hidden: nothing is found, so LinkManager sends no message.
        assertNull(result.getActionContexts(2));
    }

    @Test
    public void twoRequestsInARowEachGetTheirOwnAnswer() throws Exception {
        engine().parse(1L, NOTE, "", System.currentTimeMillis(), recorder);
        engine().parse(2L, "second note", "", System.currentTimeMillis(), recorder);

        Object[] first = nextAnswer();
        Object[] second = nextAnswer();
        assertEquals(1L, first[0]);
        assertEquals(2L, second[0]);
        assertNotSame(first[1], second[1]);
    }

    @Test
    public void cancelStopsAPendingRequest() throws Exception {
        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        engine().parse(1L, NOTE, "", System.currentTimeMillis(), new LinkEngine.LinkCallback() {
            @Override
            public void onResult(Long reqId, LinkResult result) {
                running.countDown();
                try {
                    release.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        assertTrue(running.await(30, TimeUnit.SECONDS));
        engine().parse(2L, NOTE, "", System.currentTimeMillis(), recorder);

        engine().cancel();
        release.countDown();
        engine().parse(3L, NOTE, "", System.currentTimeMillis(), recorder);

        assertEquals(3L, nextAnswer()[0]);
        assertTrue(answers.isEmpty());
    }
}
