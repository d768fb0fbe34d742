/*
 * Buckets items by group and treats an empty group as "1". From each group it keeps one item,
 * picked at random with probability proportional to its weight, and sorts the picks by numeric
 * group. An empty input list is returned unchanged.
 */
package com.elveza.android.ad.filter;

import android.text.TextUtils;

import com.elveza.android.ad.AdInterceptor;
import com.elveza.android.util.CollectionUtils;
import com.elveza.model.GroupedWeighted;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 分组加权广告拦截器
 */
public class GroupWeightedAdFilter<T extends GroupedWeighted> implements AdInterceptor<T> {

    /**
     * Static, so every instance of the filter draws from the same generator.
     */
    private static Random random = new Random();

    @Override
    public List<T> intercept(List<T> originList) {
        List<T> resultList = originList;
        if(!CollectionUtils.isEmpty(originList)){
            // 根据组别分类
            Map<String, List<T>> groupMap = new HashMap<>();
            for(T item:originList){
                String group = item.group();
                if(TextUtils.isEmpty(group)){
                    // Items without a group land in the same bucket as items whose group is "1".
                    group = "1";
                }
                List<T> groupList = groupMap.get(group);
                if(groupList != null){
                    groupList.add(item);
                }else{
                    groupList = new ArrayList<>();
                    groupList.add(item);
                    groupMap.put(group, groupList);
                }
            }

            // 每组按照加权概率取值
            resultList = new ArrayList<>();
            // HashMap iteration order is unspecified, so the picks come out in arbitrary order
            // until the sort below.
            for(Map.Entry<String, List<T>> entry: groupMap.entrySet()){
                List<T> groupList = entry.getValue();
                int weightTotal = 0;
                for(GroupedWeighted groupedWeighted: groupList){
                    weightTotal += groupedWeighted.weight();
                }

                // Each group's total weight must be positive, because nextInt throws
                // IllegalArgumentException for zero or less. Otherwise the group keeps no item.
                if(weightTotal <= 0){
                    continue;
                }
                // Worked example: weights 2 and 3 give a total of 5 and a randomValue from 0 to 4.
                // The values 0–1 fall in [0,2) and pick the first item; 2–4 fall in [2,5) and pick
                // the second. An item with weight 0 has an empty range and is never picked.
                int randomValue = random.nextInt(weightTotal);
                int count = 0;
                for(T groupedWeighted: groupList){
                    if(count <= randomValue && randomValue < count + groupedWeighted.weight()){
                        resultList.add(groupedWeighted);
                        break;
                    }else{
                        count += groupedWeighted.weight();
                    }
                }
            }

            // 按组别排序
            Collections.sort(resultList, new Comparator<T>() {
                @Override
                public int compare(T lhs, T rhs) {
                    int result = 0;
                    try {
                        // A group that is not numeric throws here, and the pair then compares as
                        // equal. Groups "2" and "10" sort numerically, with 2 first.
                        result = Integer.parseInt(lhs.group()) - Integer.parseInt(rhs.group());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return result;
                }
            });
        }

        return resultList;
    }
}
