/*
 * Part of the stand-in for the x431frame servers: the "?action=" calls of the app's own features that HttpApi hands
 * on. The newest app version (version.latest, unsigned), friend-circle posts and their attachments (post.publish, file.upload; attachments are served back
 * under /upload/<id>), the user's friends (friend.list), uploaded diagnosis reports (report.upload_diagnostic) and the remote-diagnosis relay address
 * (remote_diagnostics_service.get_address). Every answer comes from the store and the request.
 */
package com.mibevik.server;

import com.mibevik.server.Store.User;

import java.util.Date;
import java.util.Map;

final class AppApi {
    /** The relay port of the remote-diagnosis address. */
    static final int RELAY_PORT = 9800;

    private final Store store;

    AppApi(Store store) {
        this.store = store;
    }

    /** version.latest: the newest release of the asked package; with none stored, the asked version is the newest. */
    HttpApi.Reply latest(Map<String, String> query) {
        String[] release = store.appReleases.get(query.get("package"));
        String version = release != null ? release[0] : query.get("version") == null ? "" : query.get("version");
        return HttpApi.Reply.json("{\"code\":\"0\",\"msg\":\"success\",\"data\":{\"version\":" + HttpApi.quote(version)
                + ",\"url\":" + HttpApi.quote(release == null ? "" : release[1]) + ",\"description\":"
                + HttpApi.quote(release == null ? "" : release[2]) + "}}");
    }

    /** The signed calls of a logged-in user; null when the action is none of them. */
    HttpApi.Reply action(String action, User user, Map<String, String> form, byte[] file, String suffix) {
        if ("post.publish".equals(action)) {
            if (form.get("content") == null || form.get("content").trim().length() == 0) {
                return HttpApi.Reply.json("{\"code\":1,\"msg\":\"content is missing\"}");
            }
            Store.Post post = new Store.Post();
            post.id = store.nextId();
            post.cc = user.cc;
            post.content = form.get("content");
            post.extend = form.get("extends");
            post.ring = form.get("ring");
            post.users = form.get("users");
            post.created = new Date();
            store.posts.add(post);
            return HttpApi.Reply.json("{\"code\":0,\"msg\":\"success\",\"data\":{\"id\":\"" + post.id
                    + "\",\"created\":\"" + post.created.getTime() / 1000 + "\"}}");
        } else if ("file.upload".equals(action)) {
            if (file == null || file.length == 0 || !("0".equals(form.get("type")) || "1".equals(form.get("type")))) {
                return HttpApi.Reply.json("{\"code\":1,\"msg\":\"type 0 or 1 and a file are needed\"}");
            }
            int id = store.nextId();
            store.uploads.put(id, file);
            String url = "http://file" + suffix + ".service.example/upload/" + id;
            return HttpApi.Reply.json("{\"code\":0,\"msg\":\"success\",\"data\":{\"url\":" + q(url)
                    + ("1".equals(form.get("type")) ? ",\"thumb\":" + q(url) : "") + "}}");
        } else if ("report.upload_diagnostic".equals(action)) {
            String serial = form.get("serial_no");
            Store.Product product = serial == null ? null : store.products.get(serial);
            if (product == null || product.ownerCc == null || product.ownerCc != user.cc) {
                return HttpApi.Reply.json("{\"code\":1,\"msg\":\"the product is not registered to you\"}");
            }
            int id = store.nextId();
            store.reports.put(id, form);
            return HttpApi.Reply.json("{\"code\":0,\"msg\":\"success\",\"data\":{\"id\":\"" + id + "\",\"url\":"
                    + q("http://api" + suffix + ".service.example/report/" + id) + "}}");
        } else if ("friend.list".equals(action)) {
            StringBuilder json = new StringBuilder("{\"code\":0,\"msg\":\"success\",\"data\":[");
            Map<Integer, String> friends = store.friends.get(user.cc);
            boolean first = true;
            for (Map.Entry<Integer, String> f : friends == null ? new java.util.HashMap<Integer, String>().entrySet()
                    : friends.entrySet()) {
                User friend = store.users.get(f.getKey());
                json.append(first ? "" : ",").append("{\"user_id\":\"").append(friend.cc).append("\",\"user_name\":")
                        .append(q(friend.userName)).append(",\"nick_name\":").append(q(friend.userName))
                        .append(",\"remark\":").append(q(f.getValue())).append(",\"signature\":\"\"}");
                first = false;
            }
            return HttpApi.Reply.json(json.append("]}").toString());
        } else if ("remote_diagnostics_service.get_address".equals(action)) {
            return HttpApi.Reply.json("{\"code\":0,\"msg\":\"success\",\"data\":{\"domain\":"
                    + q("rcu" + suffix + ".service.example") + ",\"port\":" + RELAY_PORT + "}}");
        }
        return null;
    }

    private static String q(String text) {
        return HttpApi.quote(text == null ? "" : text);
    }

    /** Reads a multipart/form-data body: its text parts into form; the bytes of its file part (null when none). */
    static byte[] multipart(byte[] body, String contentType, Map<String, String> form) {
        int b = contentType.indexOf("boundary=");
        byte[] file = null;
        if (b < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                file = value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            } else {
                form.put(name.group(1), new String(value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1),
                        java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
