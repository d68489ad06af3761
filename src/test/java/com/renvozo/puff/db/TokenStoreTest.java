package com.renvozo.puff.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenStoreTest {

    private static PuffModel.Token token(String key, long expireTimeMillis) {
        PuffModel.Token token = new PuffModel.Token();
        token.key = key;
        token.token = "t-" + key;
        token.expireTimeMillis = expireTimeMillis;
        return token;
    }

    @Test
    public void aValidTokenGroupIsHandedOutOnceAndAnExpiredOneDropsTheKind() {
        new PuffConfig.Builder(RuntimeEnvironment.getApplication()).build();
        TokenStore store = TokenStore.getInstance();
        long later = System.currentTimeMillis() + 3600 * 1000L;
        store.save("meituskin", PuffFileType.PHOTO, Collections.singletonList(
                new TokenStore.TokenItem(new PuffModel.Token[]{token("a.jpg", later)})));

        assertEquals(1, store.count("meituskin", PuffFileType.PHOTO, "jpg"));
        TokenStore.TokenItem item = store.getValidToken("meituskin", PuffFileType.PHOTO, "jpg");
        assertEquals("t-a.jpg", item.tokens[0].token);
        assertNull(store.getValidToken("meituskin", PuffFileType.PHOTO, "jpg"));

        store.save("meituskin", PuffFileType.PHOTO, Collections.singletonList(
                new TokenStore.TokenItem(new PuffModel.Token[]{token("b.jpg", System.currentTimeMillis() - 1)})));
        assertNull(store.getValidToken("meituskin", PuffFileType.PHOTO, "jpg"));
        assertEquals(0, store.count("meituskin", PuffFileType.PHOTO, "jpg"));
    }
}
