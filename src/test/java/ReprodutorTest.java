/*
 * Drives the Reprodutor window through its Swing buttons and judges playback by the size of
 * sound.raw, where played PCM bytes are written. Each test starts with abrir, which calls new
 * Reprodutor(null) so no song is chosen, launches main and waits for the frame. Clicks are queued
 * on the event thread, mensagem reads and closes any dialog they open, and tocado waits for the
 * output to settle. fechar disposes every window after each test, so the next test only finds its
 * own frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class ReprodutorTest {

    // what stubs/asound.conf writes, and the bytes of PCM that the bundled song gives
    private static final File SOM = new File("sound.raw");
    /**
     * Expected byte count for one copy of the bundled song, e.g. musica(2) must give 2 * 198144 =
     * 396288 bytes.
     */
    private static final long MUSICA = 198144;

    @After
    public void fechar() throws Exception {
        // Disposal runs on the event thread and the test waits for it, so dialogs and choosers are
        // gone before the next lookup by type.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    public void abreAJanelaComOsQuatroBotoes() throws Exception {
        Reprodutor r = abrir();
        assertEquals("Mini-Player ^_^ v1.0", r.getTitle());
        for (String texto : new String[] {"Selecione a Música", "Play", "Pausar", "Reproduzir Música Padrão"}) {
            assertNotNull(texto, botao(r, texto));
        }
    }

    @Test
    public void aMusicaEscolhidaETocadaPeloPlay() throws Exception {
        Reprodutor r = abrir();
        File mp3 = musica(2);
        clicar(r, "Selecione a Música");
        FileChoose cancelada = janela(FileChoose.class);
        SwingUtilities.invokeAndWait(() -> {
            cancelada.selecionar.setSelectedFile(mp3);
            // A file is set and then the chooser is cancelled, so getFile must stay null:
            // cancelling must not keep the highlighted file.
            cancelada.selecionar.cancelSelection();
        });
        assertNull(cancelada.getFile());
        clicar(r, "Selecione a Música");
        FileChoose janela = janela(FileChoose.class);
        SwingUtilities.invokeAndWait(() -> {
            janela.selecionar.setSelectedFile(mp3);
            janela.selecionar.approveSelection();
        });
        // Approving must close the chooser and hand over exactly the chosen temp file.
        assertFalse(janela.isDisplayable());
        assertEquals(mp3, janela.getFile());
        clicar(r, "Play");
        assertEquals(2 * MUSICA, tocado());
    }

    @Test
    public void playSemMusicaOuComArquivoInexistenteAvisa() throws Exception {
        Reprodutor r = abrir();
        clicar(r, "Play");
        assertEquals("É necessário selecionar uma música para ser reproduzida.", mensagem());
        // The next Play on r uses the file given to this constructor, so the warning is the
        // file-open error text, which begins with the file name and " (".
        new Reprodutor(new File("nao-existe.mp3"));
        clicar(r, "Play");
        assertTrue(mensagem().startsWith("nao-existe.mp3 ("));
    }

    @Test
    public void pausarParaAMusica() throws Exception {
        Reprodutor r = abrir();
        // A song 1000 copies long plays long enough for Pausar to arrive in the middle of it.
        new Reprodutor(musica(1000));
        // the second time Play is pressed twice, and the first song must not play on
        for (int plays = 1; plays <= 2; plays++) {
            SOM.delete();
            for (int i = 0; i < plays; i++) {
                clicar(r, "Play");
            }
            // Waits up to 10 seconds for the first PCM bytes, so Pausar is sent only after
            // playback has started.
            for (long fim = System.currentTimeMillis() + 10000; SOM.length() == 0 && System.currentTimeMillis() < fim;) {
                Thread.sleep(10);
            }
            clicar(r, "Pausar");
            long tocado = tocado();
            // Falling well short of the 1000 copies shows playback stopped, and the limit of 100
            // copies leaves room for bytes written before the pause takes effect.
            assertTrue(tocado + " bytes", tocado < 100 * MUSICA);
        }
    }

    @Test
    public void reproduzAMusicaPadrao() throws Exception {
        clicar(abrir(), "Reproduzir Música Padrão");
        assertEquals(MUSICA, tocado());
    }

    // a fresh start: nothing chosen, nothing played
    private static Reprodutor abrir() throws Exception {
        SOM.delete();
        new Reprodutor(null);
        Reprodutor.main(new String[0]);
        return janela(Reprodutor.class);
    }

    private static <T extends Frame> T janela(Class<T> tipo) throws Exception {
        // Polls every 50 ms for up to 5 seconds, because the window may appear after main returns.
        // Only showing frames count, so frames disposed earlier are skipped.
        for (long fim = System.currentTimeMillis() + 5000; System.currentTimeMillis() < fim; Thread.sleep(50)) {
            for (Frame f : Frame.getFrames()) {
                if (tipo.isInstance(f) && f.isShowing()) {
                    return tipo.cast(f);
                }
            }
        }
        throw new AssertionError("no window");
    }

    private static AbstractButton botao(Container c, String texto) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof AbstractButton && texto.equals(((AbstractButton) filho).getText())) {
                return (AbstractButton) filho;
            }
            // Depth-first search through nested panels, where the first match in component order
            // wins.
            AbstractButton achado = filho instanceof Container ? botao((Container) filho, texto) : null;
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    // a dialog may block the click, so it runs later
    private static void clicar(Reprodutor r, String texto) {
        SwingUtilities.invokeLater(botao(r, texto)::doClick);
    }

    private static String mensagem() throws Exception {
        for (long fim = System.currentTimeMillis() + 5000; System.currentTimeMillis() < fim; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // A JOptionPane dialog holds its pane as the first child of the content pane.
                    // The dialog is disposed before returning so the test can go on.
                    JOptionPane painel = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    w.dispose();
                    return String.valueOf(painel.getMessage());
                }
            }
        }
        throw new AssertionError("no message");
    }

    // waits until the stand-in's file has stopped growing
    private static long tocado() throws Exception {
        long antes = -1;
        for (long fim = System.currentTimeMillis() + 20000; System.currentTimeMillis() < fim; Thread.sleep(500)) {
            long agora = SOM.length();
            // Two equal non-zero readings 500 ms apart mean writing has stopped. A missing or
            // empty file (length 0) never counts, so after 20 seconds the current length is
            // returned as is.
            if (agora > 0 && agora == antes) {
                return agora;
            }
            antes = agora;
        }
        return SOM.length();
    }

    // MP3 frames join, so the song written many times over is a longer song
    private static File musica(int vezes) throws Exception {
        File mp3 = File.createTempFile("musica", ".mp3");
        mp3.deleteOnExit();
        // Reads the bundled song from the test classpath.
        byte[] bytes = Files.readAllBytes(Paths.get(ReprodutorTest.class.getResource("/Sound of an Angel.mp3").toURI()));
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            for (int i = 0; i < vezes; i++) {
                out.write(bytes);
            }
        }
        return mp3;
    }
}
