package com.fendatro.reporter;

import java.util.HashMap;

public interface IGameParam {
    HashMap<String, String> getGameParams();
}
