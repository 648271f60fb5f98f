/*
 * Lets GUI code reach ASH to resolve file names, read variable values and send command strings.
 */
package ash.gui.core;

import java.io.File;

public interface AshFacade {
    /** fileNameに対応するFileオブジェクトを見つける。*/
    public File findFile(String fileName);
    /** 変数varNameの値を得る。*/
    public String evalVar(String varName);
    /** コマンドをASHに送る。 */
    public void sendAshCommand(String commandStr);
}
