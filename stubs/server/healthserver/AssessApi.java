// Part of the replacement backend: the health assessment (saved pages, submission, the report PDF, the count).
package healthserver;

import static healthserver.Reply.NO_USER;
import static healthserver.Reply.fail;
import static healthserver.Reply.ok;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssessApi {

    /** A page index or answer the questionnaire does not have. */
    static final int BAD_ANSWER = 2001;
    /** The questionnaire's pages, in page order; the last one is asked only when sextype is 1. */
    static final String[] PARTS = {"Disease history", "Family history", "Smoking", "Diet", "Sport and sleep",
            "Mood", "Exam data", "Physiology"};

    private final State state;

    AssessApi(State state) {
        this.state = state;
    }

    void register(ApiServer api) {
        api.on("vfyqrisk/GetRiskCount", this::riskCount);
        api.on("Mobile/VFYQRisk/GetNewlyRisk", this::newlyRisk);
        api.on("mobile/vfyqrisk/GetStageListTwo", this::stageList);
        api.on("Mobile/VFYQRisk/StageAnswer", this::stageAnswer);
        api.on("VFYQRisk/Send", this::send);
    }

    /** data: how many users have submitted an assessment. */
    Reply riskCount(Request r) {
        Set<Integer> users = new HashSet<>();
        for (State.Assessment a : state.assessments) {
            users.add(a.uid);
        }
        return ok(users.size());
    }

    /** uid: data.nohas (true when the user has a report) and data.pdfurl (the latest report, or ""). */
    Reply newlyRisk(Request r) {
        User user = state.user(r.intParam("uid", 0));
        if (user == null) {
            return fail(NO_USER);
        }
        List<State.Assessment> list = state.assessments(user.id);
        JsonObject data = new JsonObject();
        data.addProperty("nohas", !list.isEmpty());
        data.addProperty("pdfurl", list.isEmpty() ? "" : list.get(list.size() - 1).pdfurl);
        return ok(data);
    }

    /** uid: the saved pages as one JSON string, "p0$p1$...$p7", empty for a page not saved and without the unsaved last ones. */
    Reply stageList(Request r) {
        String[] pages = state.stages.get(r.intParam("uid", 0));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < PARTS.length; i++) {
            sb.append(i == 0 ? "" : "$").append(pages == null || pages[i] == null ? "" : pages[i]);
        }
        String quoted = "\"" + sb.toString().replaceAll("\\$+$", "").replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        return Reply.raw("application/json; charset=utf-8", quoted);
    }

    /** uid, pageIndex (0-based), answerStr (the page's answers as JSON), source: saves one page. */
    Reply stageAnswer(Request r) {
        User user = state.user(r.intParam("uid", 0));
        if (user == null) {
            return fail(NO_USER);
        }
        int page = r.intParam("pageIndex", -1);
        String answers = r.param("answerStr");
        if (page < 0 || page >= PARTS.length || !isJson(answers)) {
            return fail(BAD_ANSWER);
        }
        state.stages.computeIfAbsent(user.id, k -> new String[PARTS.length])[page] = answers;
        return ok("ok");
    }

    /** str ("1:...,2:...,..."), uid, sextype: stores the assessment and makes its report; data is the PDF's URL. */
    Reply send(Request r) {
        User user = state.user(r.intParam("uid", 0));
        if (user == null) {
            return fail(NO_USER);
        }
        int sextype = r.intParam("sextype", user.memsex);
        Map<Integer, String> parts = parts(r.param("str"));
        int asked = sextype == 1 ? PARTS.length : PARTS.length - 1;
        for (int i = 1; i <= asked; i++) {
            if (!parts.containsKey(i)) {
                return fail(BAD_ANSWER);
            }
        }
        String time = State.now();
        List<List<String>> pages = new ArrayList<>();
        List<String> summary = new ArrayList<>();
        summary.add("Health assessment report");
        summary.add("User " + user.id + ", " + (sextype == 1 ? "male" : "female") + ", age " + user.memage);
        summary.add("Date " + time.replace('T', ' '));
        String bmi = bmi(parts.get(7));
        if (bmi != null) {
            summary.add("BMI " + bmi);
        }
        pages.add(summary);
        for (int i = 1; i <= asked; i++) {
            List<String> page = new ArrayList<>();
            page.add(i + ". " + PARTS[i - 1]);
            String answer = parts.get(i);
            for (int at = 0; at < answer.length(); at += 80) {
                page.add(answer.substring(at, Math.min(answer.length(), at + 80)));
            }
            pages.add(page);
        }
        String path = "/upload/report/" + user.id + "-" + (state.nextUpload++) + ".pdf";
        state.uploads.put(path, new State.Upload("application/pdf", pdf(pages)));
        String url = State.IMG_HOST + path;
        state.assessments.add(new State.Assessment(user.id, sextype, r.param("str"), time, url));
        return ok(url);
    }

    // ---- helpers ----

    /** "1:a,2:b" gives {1=a, 2=b}; pieces without a page number are left out. */
    private static Map<Integer, String> parts(String str) {
        Map<Integer, String> parts = new LinkedHashMap<>();
        for (String piece : str.split(",")) {
            int colon = piece.indexOf(':');
            try {
                parts.put(Integer.parseInt(piece.substring(0, Math.max(colon, 0)).trim()), piece.substring(colon + 1));
            } catch (NumberFormatException e) {
                // not a page
            }
        }
        return parts;
    }

    /** The BMI from the exam page, whose first two values are the height (cm) and the weight (kg). */
    private static String bmi(String exam) {
        List<Double> values = new ArrayList<>();
        for (String v : exam == null ? new String[0] : exam.split("\\|")) {
            try {
                values.add(Double.parseDouble(v.trim()));
            } catch (NumberFormatException e) {
                // an empty piece
            }
        }
        if (values.size() < 2 || values.get(0) <= 0) {
            return null;
        }
        double metres = values.get(0) / 100;
        return String.format("%.1f", values.get(1) / (metres * metres));
    }

    private static boolean isJson(String text) {
        try {
            JsonParser.parseString(text);
            return text.trim().startsWith("[") || text.trim().startsWith("{");
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A plain PDF with one page of text lines per entry (Helvetica, ASCII). */
    static byte[] pdf(List<List<String>> pages) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td");
            for (String line : pages.get(i)) {
                text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                        .append(") Tj T*");
            }
            text.append(" ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >>"
                    + " /Contents " + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
