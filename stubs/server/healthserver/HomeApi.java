// Part of the replacement backend: the home tab's news carousel and knowledge list, from the catalogue.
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
    }

    /** The articles with their related articles, under data.knowledgelist. */
    Reply loopKnows(Request r) {
        JsonObject data = new JsonObject();
        data.add("knowledgelist", state.catalogue("knowledge"));
        return ok(data);
    }
}
