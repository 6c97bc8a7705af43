// Part of the replacement backend: comments with a star rating on an adviser or on a merchant service order.
package healthserver;

import static healthserver.Reply.NO_USER;
import static healthserver.Reply.fail;
import static healthserver.Reply.ok;

public class CommentApi {

    private final State state;

    CommentApi(State state) {
        this.state = state;
    }

    void register(ApiServer api) {
        api.on("HealthMaster/AddComment", r -> add(r, "HealthMaster", r.param("Comment"), r.intParam("Starlevel", -1)));
        api.on("Merchant/AddSerComment", r -> add(r, "Merchant", r.param("comment"), r.intParam("starlevel", -1)));
    }

    /**
     * ut, hmid (an adviser's id for HealthMaster), orderno (needed for Merchant): stores the token user's
     * comment and closes the order it names; error 0 for no text, a star level outside 0 to 10 or a service comment without an order.
     */
    Reply add(Request r, String kind, String text, int starlevel) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        String hmid = r.param("hmid");
        if (kind.equals("HealthMaster") && state.find("advisers", "id", hmid) == null) {
            return fail(NO_USER);
        }
        if (text.isEmpty() || starlevel < 0 || starlevel > 10 || kind.equals("Merchant") && r.param("orderno").isEmpty()) {
            return fail(0);
        }
        state.comments.add(new State.Comment(kind, user.id, hmid, r.param("orderno"), text, starlevel, State.now()));
        // the commented order is done
        Order o = state.order(r.param("orderno"));
        if (o != null && o.uid == user.id && !o.deleted && o.status == Order.TO_COMMENT) {
            o.status = Order.DONE;
        }
        return ok(1);
    }
}
