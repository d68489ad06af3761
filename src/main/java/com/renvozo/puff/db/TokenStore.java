/*
 * Keeps upload tokens in the local database, grouped by a tag built from bucket and file type,
 * together with a file suffix. Constructing the store, which getInstance does once, initialises
 * PuffDbHelper with the token table. save stamps the tag on a batch and inserts it. getValidToken
 * takes the row with the latest expiry; if none of its tokens has expired, it deletes that row and
 * returns it, and otherwise it purges every row under the tag. count, findToken and delete let
 * callers inspect or clear one tag and suffix pair.
 */
package com.renvozo.puff.db;

import android.text.TextUtils;

import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffModel.Token;
import com.renvozo.puff.log.PuffLogger;

import java.util.Arrays;
import java.util.List;

import static com.renvozo.puff.db.PuffTokenTable.TABLE_TOKEN;

public class TokenStore {

    /**
     * Double-checked locking: volatile makes the fully built store visible to other threads.
     */
    private static volatile TokenStore instance;

    public TokenStore() {
        PuffDbHelper.init(PuffContext.getContext(), new PuffTokenTable());
    }
    public static TokenStore getInstance() {
        if (instance == null) {
            synchronized (TokenStore.class) {
                if (instance == null) {
                    instance = new TokenStore();
                }
            }
        }
        return instance;
    }

    private String buildTag(final String bucket, final PuffFileType type) {
        // For bucket "photos" and a type whose tag is "img", this gives "photos-img".
        return String.format("%s-%s", bucket, type.getTag());
    }

    public TokenItem findToken(final String bucket, final PuffFileType type, final String suffix, final boolean
            isNewest) {
        final String tag =  buildTag(bucket, type);
        // tag 与 suffix 必须精确相等, 按过期时间排序
        final StringBuilder sqlBuilder = new StringBuilder("SELECT * FROM ");
        sqlBuilder.append(TABLE_TOKEN);
        sqlBuilder.append(" WHERE tag == ? ");
        sqlBuilder.append(" AND suffix == ? ");
        // isNewest picks the row with the largest expiry and otherwise the smallest; LIMIT 1 keeps
        // just that row.
        if (isNewest) {
            sqlBuilder.append("ORDER BY expireTimemillis DESC ");
        } else {
            sqlBuilder.append("ORDER BY expireTimemillis ASC ");
        }
        sqlBuilder.append("LIMIT 1 ");
        final String sql = sqlBuilder.toString();
        final List<TokenItem> result = PuffDbHelper.queryList(TABLE_TOKEN, sql, new String[]{tag, suffix});
        // Null when no row matches both tag and suffix.
        return result.size() > 0 ? result.get(0) : null;
    }

    public void delete(final String bucket, PuffFileType type, String targetSuffix) {
        final String whereClause = "tag=? AND suffix=?";
        PuffDbHelper.delete(TABLE_TOKEN, whereClause, new String[]{buildTag(bucket, type), targetSuffix});
    }

    public void save(final String bucket, final PuffFileType type, List<TokenItem> item) {
        String buildBucket = buildTag(bucket, type);
        // Overwrites each item's tag so the whole batch shares one bucket-type tag, while suffix
        // and expiry stay as each item derived them.
        for (TokenItem tokenItem : item) {
            tokenItem.tag = buildBucket;
        }
        PuffDbHelper.insertAll(TABLE_TOKEN, item);
    }

    public int count(final String bucket, final PuffFileType type, String targetSuffix) {
        return PuffDbHelper.queryForInt("SELECT COUNT(*) FROM " + TABLE_TOKEN + " WHERE tag == ? AND suffix == ?", new
                String[]{buildTag(bucket, type), targetSuffix});
    }

    public TokenItem findNewest(String channel, final PuffFileType type, String targetSuffix) {
        return findToken(channel, type, targetSuffix,true);
    }

    public TokenItem getValidToken(final String bucket, final PuffFileType fileType, String suffix) {
        final TokenItem tokenItem = findNewest(bucket, fileType, suffix);
        // A null result, or a row with null or empty tokens, skips to returning null and deletes
        // nothing.
        if (tokenItem != null && tokenItem.tokens != null && tokenItem.tokens.length > 0) {
            String tag = buildTag(bucket, fileType);
            // 检查过期时间
            boolean hasExpired = false;
            for (Token token : tokenItem.tokens) {
                // One token with an expiry earlier than now marks the whole row as expired.
                if (token.expireTimeMillis < System.currentTimeMillis()) {
                    hasExpired = true;
                    PuffLogger.debug("\u53d1\u73b0 token[%s] \u5df2\u8fc7\u671f!", token);
                    break;
                }
            }
            if (!hasExpired) {
                // 已选中最新的 Token，从库中删除后返回
                PuffDbHelper.delete(TABLE_TOKEN, TokenItem.COLUMN_ID + "=?", new String[]{String.valueOf(tokenItem.id)});
                return tokenItem;
            } else {
                PuffLogger.debug("[%s] \u7684 Token \u5b58\u5728\u8fc7\u671f\u60c5\u51b5\uff0c\u6211\u4eec\u5220\u9664\u8be5\u7c7b\u522b\u7684\u6240\u6709 token \u5e76\u91cd\u65b0\u8bf7\u6c42.", tag);
                // Deletes by tag alone, so rows of every suffix under this bucket and type are
                // removed, not just the requested suffix; the method then returns null.
                PuffDbHelper.delete(TABLE_TOKEN, TokenItem.COLUMN_TAG + "=?", new String[]{String.valueOf(tag)});
            }
        }
        return null;
    }

    public static class TokenItem {
        public final static String COLUMN_ID = "_id";
        public final static String COLUMN_TAG = "tag";
        public final static String COLUMN_EXPIRE = "expireTimemillis";
        public int id;
        public String tag;
        public String suffix;
        public long expireTime;
        public Token[] tokens;

        public TokenItem(Token[] tokens) {
            this.tokens = tokens;
            // tokens must hold at least one element, and the row's expiry and suffix come from the
            // first token only.
            this.expireTime = tokens[0].expireTimeMillis;
            this.suffix = extractSuffix(tokens[0]);
        }

        private String extractSuffix(Token token) {
            String suffix = "";
            if (token != null && !TextUtils.isEmpty(token.key)) {
                // The suffix is the text after the last dot, so "a/b.jpg" gives "jpg". A key with
                // no dot, a dot only at index 0, a null token or an empty key all give "".
                int index = token.key.lastIndexOf('.');
                if (index > 0) {
                    suffix = token.key.substring(index + 1);
                }
            }
            return suffix;
        }

        @Override
        public String toString() {
            return "TokenItem{" +
                    "_id=" + id +
                    ", tag='" + tag + '\'' +
                    ", suffix='" + suffix + '\'' +
                    ", expireTimemillis=" + expireTime +
                    ", tokens=" + Arrays.toString(tokens) +
                    '}';
        }
    }
}
