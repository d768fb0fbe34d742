/*
 * Copies prompt texts from an integrated user into a CacheManager under fixed keys, so they can be
 * read back later through getCachedPrompt. cacheUserPrompts drives the work: it sets session
 * validity from the user's gag flag, then calls cachePrompt to pick a Prompt by name and
 * cacheCloseChannelTip to pick a tip by numeric type. Both helpers store the first match with
 * non-empty content and stop; a null list or no such match leaves the key untouched.
 */
package com.elveza.android.im.impl.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.im.model.CloseChannelTip;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.im.model.Prompt;

import java.util.List;

public final class PromptCache {
    private PromptCache() {
        // Throwing here keeps the class uninstantiable even through reflection.
        throw new AssertionError();
    }

    private static final String TAG = PromptCache.class.getSimpleName();

    public static void cachePrompt(String promptName, String key, List<Prompt> prompts, CacheManager manager) {
        if (prompts == null) {
            return;
        }

        for (Prompt prompt : prompts) {
            // promptName must be non-null. A prompt with the right name but empty content is
            // skipped, and the search goes on to later entries.
            if (promptName.equals(prompt.getName())) {
                String content = prompt.getContent();
                if (!TextUtils.isEmpty(content)) {
                    manager.put(key, content);
                    LogUtil.d(TAG, "em_im save " + content + " with key " + key);
                    // Stopping here keeps the first qualifying prompt rather than the last.
                    break;
                }
            }
        }
    }

    public static String getCachedPrompt(String key, @NonNull CacheManager manager) {
        // No fallback is applied; the caller gets exactly what the manager holds for the key.
        return manager.get(key);
    }

    public static void cacheCloseChannelTip(int type, String key, List<CloseChannelTip> tips, CacheManager cacheManager) {
        if (tips == null) {
            return;
        }

        for (CloseChannelTip closeChannelTip : tips) {
            // Tips are matched by numeric type, with the same skip-empty and first-match rules as
            // cachePrompt.
            if (closeChannelTip.getType() == type) {
                String content = closeChannelTip.getContent();
                if (!TextUtils.isEmpty(content)) {
                    cacheManager.put(key, content);
                    LogUtil.d(TAG, "em_im save " + content + " with key " + key);
                    break;
                }
            }
        }
    }

    public static void cacheUserPrompts(IntegratedUser user, @NonNull CacheManager cacheManager) {
        // user must be non-null. Session validity is set from isGaged before any caching happens.
        ImSessionCache.setSessionValid(user.isGaged());

        //agree_invite_group_template
        cacheManager.put("agree_invite_group_template", user.getAgreeGroupInviteTemplate());

        //SystemMsg
        List<Prompt> prompts = user.getSystemPrompt();
        // The same system prompt list is searched twice, once per name, each result going to its
        // own key.
        PromptCache.cachePrompt("SystemMsg", "cached_live_sys_msg", prompts, cacheManager);
        //RemoteLogin
        PromptCache.cachePrompt("RemoteLogin", "cached_user_remote_login_msg", prompts, cacheManager);

        // Tip types 0 to 3 each map to their own cache key below.
        List<CloseChannelTip> closeChannelTips = user.getCloseChannelTips();
        //close channel common
        PromptCache.cacheCloseChannelTip(0, "close_channel_common", closeChannelTips, cacheManager);

        //close channel with user logout
        PromptCache.cacheCloseChannelTip(1, "close_channel_logout", closeChannelTips, cacheManager);

        //close channel with user logout enter other room
        PromptCache.cacheCloseChannelTip(2, "close_channel_logout_enter_other", closeChannelTips, cacheManager);

        //close channel by manager
        PromptCache.cacheCloseChannelTip(3, "close_channel_by_manager", closeChannelTips, cacheManager);

        //cached disconnect msg
        PromptCache.cachePrompt("NetState", "cached_socket_disconnect_msg", user.getUserPrompt(), cacheManager);
    }
}
