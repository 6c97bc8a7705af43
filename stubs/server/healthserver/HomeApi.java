// Part of the replacement backend: the home tab's news carousel, news articles and knowledge list, from the catalogue.
package healthserver;

import static healthserver.Reply.ok;

import com.google.gson.JsonObject;

public class HomeApi {

    private final State state;

    HomeApi(State state) {
        this.state = state;
    }

    void register(ApiServer api) {
        api.on("News/LoopNews", r -> ok(state.catalogue("news")));
        api.on("News/GetLoopKnows", this::loopKnows);
        api.on("news/index/", this::article);
    }

    /** Id: the news article as the web page the app shows. */
    Reply article(Request r) {
        JsonObject found = state.find("news", "id", r.param("Id"));
        String body = found == null ? "<p>没有这条新闻</p>"
                : "<h3>" + found.get("newstitle").getAsString() + "</h3><p>" + found.get("newscontent").getAsString() + "</p>";
        return Reply.raw("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    /** The articles with their related articles, under data.knowledgelist. */
    Reply loopKnows(Request r) {
        JsonObject data = new JsonObject();
        data.add("knowledgelist", state.catalogue("knowledge"));
        return ok(data);
    }
}
