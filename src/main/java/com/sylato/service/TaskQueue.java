/*
 * Process-wide list of pending share tasks kept in insertion order: producers call enqueue, and a
 * consumer reads the head with peek and then removes that same task once it is done. remove finds
 * a task by its random id through ShareTask.equals, so an equal task works as well as the same
 * object. The list is a plain ArrayList with no locking of its own.
 */
package com.sylato.service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TaskQueue {

    private static List<ShareTask> pending = new ArrayList<ShareTask>();

    public static void enqueue(ShareTask newTask) {
        pending.add(newTask);
    }

    /**
     * Returns the oldest task without removing it, or null when the list is empty.
     */
    public static ShareTask peek() {
        if(pending.size() > 0) {
            return pending.get(0);
        }
        else {
            return null;
        }
    }

    public static boolean hasTasks() {
        return pending.size() != 0;
    }

    public static boolean isEmpty() {
        return pending.size() == 0;
    }

    /**
     * Removes the first task with an equal id; a task not in the list leaves the list unchanged.
     */
    public static void remove(ShareTask first) {
        pending.remove(first);
    }

    public static class ShareTask {
        public long startTime;
        public long endTime;
        public String deviceUid;
        /**
         * Each task gets a fresh random UUID string when created, and equals and hashCode use only
         * this id, so two tasks with the same uid and times still differ.
         */
        public String id = UUID.randomUUID().toString();

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ShareTask other = (ShareTask) obj;
            if (id == null) {
                if (other.id != null)
                    return false;
            } else if (!id.equals(other.id))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The hash follows the same id-only rule as equals: 31 times 1 plus the id's hash, or
            // 31 when id is null.
            result = prime * result + ((id == null) ? 0 : id.hashCode());
            return result;
        }
    }
}
