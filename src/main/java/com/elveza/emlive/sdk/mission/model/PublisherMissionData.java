/*
 * Groups the three mission lists of one reply, under the keys anchortasks, tasksqueue and
 * recommendtasks, into lists of PublisherMission, PublisherInQueueMission and RecommendMission.
 */
package com.elveza.emlive.sdk.mission.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PublisherMissionData {
  @SerializedName("anchortasks")
  private ArrayList<PublisherMission> taskList;
  /**
   * Declared as List while the other two are ArrayList; Gson builds an ArrayList for either, and a
   * key absent from the JSON leaves its field null rather than empty.
   */
  @SerializedName("tasksqueue")
  private List<PublisherInQueueMission> queueMissionList;
  @SerializedName("recommendtasks")
  private ArrayList<RecommendMission> recommendMissionList;

  public List<PublisherInQueueMission> getQueueMissionList() {
    return queueMissionList;
  }

  public void setQueueMissionList(List<PublisherInQueueMission> queueMissionList) {
    this.queueMissionList = queueMissionList;
  }

  public ArrayList<PublisherMission> getTaskList() {
    return taskList;
  }

  public void setTaskList(ArrayList<PublisherMission> taskList) {
    this.taskList = taskList;
  }

  public ArrayList<RecommendMission> getRecommendMissionList() {
    return recommendMissionList;
  }

  public void setRecommendMissionList(ArrayList<RecommendMission> recommendMissionList) {
    this.recommendMissionList = recommendMissionList;
  }
}
