/*
 * Holds a job's data store, where results are kept, and links to a parent session. buildPath walks
 * from this session up through its parents and names each one together with its job id.
 */
package com.elveza.android.lib.job;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.job.jobs.Job;

import java.util.ArrayList;

/**
 * 任务的会话状态，可用于返回数据的存储
 */
public final class Session {

    private String name;

    private final Job job;

    private String summary; // 最近一次构建的路径

    private Session parent;

    private final StringBuilder builder = new StringBuilder(64);

    private final DataBundle dataStore = new DataBundle(); // 会话数据存储

    private final ArrayList<Session> children = new ArrayList<>();

    public Session(Job job) {
        this.job = job;
    }

    public Session getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public String buildPath() {
        // The builder is reused on each call. Example: session fetch of job 7 with unnamed parent
        // job 3 gives ◇fetch(#7)←(#3)◆; a null own name is stored back as empty.
        builder.setLength(0);

        if (name == null) {
            name = "";
        }

        builder.append("◇" + name + "(#" + job.getId() + ")");

        Session p = parent;

        while (p != null) {
            String pname = p.getName();

            if (pname == null) {
                pname = "";
            }

            builder.append("←" + pname + "(#" + p.getJob().getId() + ")");

            p = p.getParent();
        }

        builder.append("◆");

        summary = builder.toString();

        return summary;
    }

    public Job getJob() {
        return job;
    }

    public <V> V getData(DataKey<V> key) {
        return dataStore.get(key);
    }

    public <V> void putData(DataKey<V> key, V value) {
        dataStore.put(key, value);
    }

    @Override
    public String toString() {
        return "<Session#" + job.getId() + "#" + name + ">";
    }
}
