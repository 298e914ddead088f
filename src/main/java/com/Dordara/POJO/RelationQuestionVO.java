/*
 * A mutable serializable bean linking a question to its answer and a related item, all three kept
 * as strings. Build it empty and fill it through the setters, or pass all three at once.
 */
package com.Dordara.POJO;
import java.io.Serializable;
/**
 * 关联问题：问题、答案与关联项
 */
public class RelationQuestionVO implements Serializable {
    private String question;
    private String questionAnswer;
    private String relationItem;

    public RelationQuestionVO() {
    }

    /**
     * Arguments go in field order: question, answer, related item; nulls are stored as given.
     */
    public RelationQuestionVO(String question, String questionAnswer, String relationItem) {
        this.question = question;
        this.questionAnswer = questionAnswer;
        this.relationItem = relationItem;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public String getRelationItem() {
        return relationItem;
    }

    public void setRelationItem(String relationItem) {
        this.relationItem = relationItem;
    }
}
