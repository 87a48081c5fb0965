package com.galvitix.electroserver4.servers.domain;

/**
 * One word of a word list.
 */
public class Word {

    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
