/*
 * Declares the view side of the assistant home screen that the presenter drives: product lists,
 * typing indicators, integer status codes and single chat messages.
 */
package com.renvozo.makeupassistant;

import com.renvozo.makeupassistant.bean.AnalysisMaterialProduct;
import com.renvozo.makeupassistant.bean.ChatBean;

import java.util.List;

public interface AssistantHomeContract {
    interface AssistantHomeView {
        void showProducts(List<AnalysisMaterialProduct> products);

        void setTyping(boolean show);

        void showTyping();

        void showStatus(int status);

        void showMessage(ChatBean chatBean);
    }
}
