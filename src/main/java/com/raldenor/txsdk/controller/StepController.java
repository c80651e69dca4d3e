package com.raldenor.txsdk.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StepController {

    // the numbers of the steps not over yet
    public List<String> steps;
    // the number of the step in hand, -1 before the first
    public int curr;
    private TreeMap<Integer, BaseStep> all;

    public void init() {
        steps = new ArrayList<>();
        all = new TreeMap<>();
        curr = -1;
    }

    public void registStep(int no, BaseStep s) {
        all.put(no, s);
        steps.add("" + no);
    }

    // In number order: drops the steps that are over and starts the first one not started;
    // does nothing while that one runs.
    public void doStep() {
        for (Map.Entry<Integer, BaseStep> e : all.entrySet()) {
            BaseStep s = e.getValue();
            if (s.getState() == 2) {
                steps.remove("" + e.getKey());
                continue;
            }
            curr = e.getKey();
            if (s.getState() == 0) {
                s.start();
            }
            return;
        }
    }
}
